/*
 * Holds the id of a user reported as typing, for event-bus subscribers.
 */
package de.telvador.domain.events;

public class UserWritingEvent {
    private long userId = -1;

    public UserWritingEvent(long userId) {
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }
}
