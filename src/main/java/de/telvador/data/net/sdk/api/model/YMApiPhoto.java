/*
 * Describes a photo by url and an int id, read from JSON or carried in a Parcel together with two
 * upload flags.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class YMApiPhoto extends YMApiOwner implements Parcelable {

    public static final Parcelable.Creator<YMApiPhoto> CREATOR = new Parcelable.Creator<YMApiPhoto>() {
        @Override
        public YMApiPhoto createFromParcel(Parcel in) {
            return new YMApiPhoto(in);
        }

        @Override
        public YMApiPhoto[] newArray(int size) {
            return new YMApiPhoto[size];
        }
    };

    public String url = "";
    /**
     * Int id that hides the inherited long id; parse sets both from "id".
     */
    public int id = 0;
    /**
     * parse does not read the upload flags; they only pass through the Parcel, each as 1 or 0.
     */
    public boolean need_upload = false;
    public boolean uploaded = true;

    public YMApiPhoto() {
    }

    public YMApiPhoto(JSONObject fields) {
        parse(fields);
    }

    public YMApiPhoto(Parcel in) {
        super(in);
        id = in.readInt();
        url = in.readString();
        need_upload = in.readInt() == 1;
        uploaded = in.readInt() == 1;
    }

    @Override
    public YMApiPhoto parse(JSONObject jo) {
        super.parse(jo);
        fields = jo;
        // A missing url or id keeps its current value.
        url = jo.optString("url", url);
        id = jo.optInt("id", id);
        return this;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // The order must match the Parcel constructor: inherited id, int id, url, then the two
        // flags.
        out.writeInt(id);
        out.writeString(url);
        out.writeInt(need_upload ? 1 : 0);
        out.writeInt(uploaded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
