/*
 * Holds a peer id, a message id, a local id, a read-state flag and an optional date.
 */
package de.telvador.data.model;

public class EventMessageStatus {

    public long peerId;
    public long localId;
    public long msgId;
    public long date;
    public boolean isReadState;

    /**
     * Arguments come as msgId then localId, the reverse of the field order; date is left at its
     * default of zero.
     */
    public EventMessageStatus(long peerId, long msgId, long localId, boolean isReadState) {
        this.peerId = peerId;
        this.msgId = msgId;
        this.isReadState = isReadState;
        this.localId = localId;
    }

    public EventMessageStatus(long peerId, long msgId, long localId, long date, boolean isReadState) {
        this.peerId = peerId;
        this.msgId = msgId;
        this.isReadState = isReadState;
        this.localId = localId;
        this.date = date;
    }
}
