/*
 * Represents a chat message parsed from JSON or passed through a Parcel. parse reads location,
 * timing, text, flags and type, turns the "pressed" or "actions" entries into a JSON array string
 * plus the answerNeeded flag, and takes taskId from "messageData". owner_id, on_server, taskInfo
 * and executerName are not set by parse and travel only through the Parcel or the setters. The
 * Parcel constructor must read in exactly the order writeToParcel writes, after the inherited id.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class YMApiMessage extends YMApiOwner implements Parcelable {
    public double latitude;
    public double longitude;
    public long date = 0;
    public long sendTime = 0;
    public boolean out = false;
    public boolean read = false;
    public long owner_id = -1;
    public boolean on_server = true;
    public String body = "";
    public String type = "";
    public String actions = "";
    /**
     * Stays -1 unless "messageData" carries a taskId.
     */
    public long taskId = -1;
    public boolean answerNeeded = false; //это поле показывает нужно ли показать сообщение с просбой ответить на сообщение
    public String taskInfo = "";
    public String executerName = "";

    public YMApiMessage() {
    }

    public YMApiMessage(JSONObject fields) {
        parse(fields);
    }

    @Override
    public YMApiMessage parse(JSONObject jo) {
        super.parse(jo);
        fields = jo;
        // If "location", "lat" or "lon" is missing,
        // the current coordinate is kept.
        JSONObject location = jo.optJSONObject("location");
        if (location != null) {
            latitude = location.optDouble("lat", latitude);
            longitude = location.optDouble("lon", longitude);
        }
        // Like the coordinates, each scalar falls back to its current value, so parsing a partial
        // object updates only the keys it contains.
        date = jo.optLong("date", date);
        sendTime = jo.optLong("sendTime", sendTime);
        // The text comes from the "message" key, not from "body".
        body = jo.optString("message", body);
        out = jo.optBoolean("out", out);
        read = jo.optBoolean("read", read);
        type = jo.optString("messageType", type);
        // A pressed action wins over offered actions; for example, {"pressed":{"id":2}} becomes
        // actions "[{"id":2}]" with answerNeeded false, so actions holds array text or "" in every
        // branch.
        if (jo.optJSONObject("pressed") != null) {
            JSONObject actObj = jo.optJSONObject("pressed");
            JSONArray actArray = new JSONArray();
            actArray.put(actObj);
            actions = actArray.toString();
            answerNeeded = false;
        } else if (jo.optJSONArray("actions") != null) {
            actions = jo.optJSONArray("actions").toString();
            answerNeeded = true;
        } else {
            actions = "";
            answerNeeded = false;
        }
        if (jo.optJSONObject("messageData") != null) {
            // taskId changes only when messageData exists and holds a taskId.
            taskId = jo.optJSONObject("messageData").optLong("taskId", taskId);
        }
        return this;
    }

    public YMApiMessage(Parcel from) {
        super(from);
        latitude = from.readDouble();
        longitude = from.readDouble();
        date = from.readLong();
        sendTime = from.readLong();
        owner_id = from.readLong();
        body = from.readString();
        type = from.readString();
        actions = from.readString();
        taskId = from.readLong();
        // Booleans travel as ints, where 1 means true.
        on_server = from.readInt() == 1;
        answerNeeded = from.readInt() == 1;
        out = from.readInt() == 1;
        read = from.readInt() == 1;
        taskInfo = from.readString();
        executerName = from.readString();
    }

    /**
     * The Parcel constructor mirrors this field order; the booleans are written as 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(date);
        dest.writeLong(sendTime);
        dest.writeLong(owner_id);
        dest.writeString(body);
        dest.writeString(type);
        dest.writeString(actions);
        dest.writeLong(taskId);
        dest.writeInt(on_server ? 1 : 0);
        dest.writeInt(answerNeeded ? 1 : 0);
        dest.writeInt(out ? 1 : 0);
        dest.writeInt(read ? 1 : 0);
        dest.writeString(taskInfo);
        dest.writeString(executerName);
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

    public static Parcelable.Creator<YMApiMessage> CREATOR = new Parcelable.Creator<YMApiMessage>() {
        public YMApiMessage createFromParcel(Parcel in) {
            return new YMApiMessage(in);
        }

        public YMApiMessage[] newArray(int size) {
            return new YMApiMessage[size];
        }
    };


}
