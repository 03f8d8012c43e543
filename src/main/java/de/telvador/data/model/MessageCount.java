package de.telvador.data.model;

/**
 * How many messages the server holds in the history with one user, kept (as a Gson list in the
 * preferences) once that history has been fetched. offset is where the fetch started.
 */
public class MessageCount {

    private long userId;
    private int total;
    private int offset;

    public MessageCount(long userId, int total, int offset) {
        this.userId = userId;
        this.total = total;
        this.offset = offset;
    }

    public long getUserId() {
        return userId;
    }
}
