package de.telvador.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * The conversation with one user: its id is the other user's id, message the latest one stored
 * and unreadCount the messages from that user not read yet.
 */
public class DialogEntity extends RealmObject {

    @PrimaryKey
    private long id;

    private UserEntity owner;
    private MessageEntity message;
    private long unreadCount;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public UserEntity getOwner() {
        return owner;
    }

    public void setOwner(UserEntity owner) {
        this.owner = owner;
    }

    public MessageEntity getMessage() {
        return message;
    }

    public void setMessage(MessageEntity message) {
        this.message = message;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }
}
