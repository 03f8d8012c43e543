package de.telvador.data.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A stored chat message. owner_id is the other user of the conversation for incoming and outgoing
 * (out) messages alike, and read means its receiver has read it. The field names are the ones
 * queried ("id", "owner_id", "out", "read").
 */
public class MessageEntity extends RealmObject {

    /**
     * A message written here is stored under the id it was created with (a local one) until the
     * server reports it sent; then it is stored again under the server's id.
     */
    @PrimaryKey
    private long id;

    /**
     * Written with the same value as id.
     */
    private long mid;

    private long owner_id;
    private long date;
    private long sendTime;
    private boolean read;
    private double latitude;
    private double longitude;
    private String body;
    private String type;
    private String actions;
    private boolean out;
    private boolean onServer;
    private long task_id;
    private boolean answerNeeded;
    private String taskInfo;
    private String executerName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setMid(long mid) {
        this.mid = mid;
    }

    public long getOwner_id() {
        return owner_id;
    }

    public void setOwner_id(long owner_id) {
        this.owner_id = owner_id;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getActions() {
        return actions;
    }

    public void setActions(String actions) {
        this.actions = actions;
    }

    public boolean isOut() {
        return out;
    }

    public void setOut(boolean out) {
        this.out = out;
    }

    public boolean isOnServer() {
        return onServer;
    }

    public void setOnServer(boolean onServer) {
        this.onServer = onServer;
    }

    public long getTask_id() {
        return task_id;
    }

    public void setTask_id(long task_id) {
        this.task_id = task_id;
    }

    public boolean isAnswerNeeded() {
        return answerNeeded;
    }

    public void setAnswerNeeded(boolean answerNeeded) {
        this.answerNeeded = answerNeeded;
    }

    public String getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(String taskInfo) {
        this.taskInfo = taskInfo;
    }

    public String getExecuterName() {
        return executerName;
    }

    public void setExecuterName(String executerName) {
        this.executerName = executerName;
    }
}
