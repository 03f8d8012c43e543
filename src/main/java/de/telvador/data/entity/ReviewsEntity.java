/*
 * Holds one review as a Realm object: its fields are plain columns, and its two user links point
 * at stored UserEntity objects. The getters and setters only read and write those fields.
 */
package de.telvador.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A review one user (sender) left for another (user), kept once per id.
 */
public class ReviewsEntity extends RealmObject {

    @PrimaryKey
    private long id;

    /**
     * The task and communication ratings are separate floats; nothing here limits their range.
     */
    private float task_rating;
    private float communication_rating;
    private String description;
    private long date;
    /**
     * Both links are null until they are set, and Realm stores them as references to UserEntity
     * objects.
     */
    private UserEntity user;
    private UserEntity sender;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public float getTask_rating() {
        return task_rating;
    }

    public void setTask_rating(float task_rating) {
        this.task_rating = task_rating;
    }

    public float getCommunication_rating() {
        return communication_rating;
    }

    public void setCommunication_rating(float communication_rating) {
        this.communication_rating = communication_rating;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public UserEntity getUser() {
        return user;
    }

    public void setUser(UserEntity user) {
        this.user = user;
    }

    public UserEntity getSender() {
        return sender;
    }

    public void setSender(UserEntity sender) {
        this.sender = sender;
    }
}
