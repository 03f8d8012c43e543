/*
 * Base model with a long id, read from the JSON key "id" or from a Parcel and returned through
 * getId. The shown subclasses call super.parse and super.writeToParcel first, so this id leads
 * each subclass's parcel.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class YMApiOwner extends YMApiModel implements Identifiable, Parcelable {
    public long id = 0;

    public YMApiOwner() {
    }

    public YMApiOwner(Parcel from) {
        id = from.readLong();
    }

    public YMApiOwner(int id) {
        this.id = id;
    }

    public YMApiOwner(JSONObject jo) throws JSONException {
        parse(jo);
    }

    /**
     * A null object clears fields and keeps id; an object without "id" sets id to 0, the optLong
     * default.
     */
    @Override
    public YMApiOwner parse(JSONObject jo) {
        fields = jo;
        if (fields != null) {
            id = jo.optLong("id");
        }
        return this;
    }

    @Override
    public long getId() {
    	return id;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads back just this long.
        dest.writeLong(id);
    }

    public static Parcelable.Creator<YMApiOwner> CREATOR = new Parcelable.Creator<YMApiOwner>() {
        public YMApiOwner createFromParcel(Parcel in) {
            return new YMApiOwner(in);
        }

        public YMApiOwner[] newArray(int size) {
            return new YMApiOwner[size];
        }
    };
}
