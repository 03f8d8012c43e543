/*
 * Models an education entry taken from a JSON object or rebuilt from a Parcel. parse first lets
 * YMApiOwner set the inherited long id and fields, then fills this class's own fields, building
 * one YMApiPhoto per element of "images". writeToParcel and the Parcel constructor must keep the
 * same field order, inherited id first, or values shift into the wrong fields.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class YMApiEducation extends YMApiOwner implements Parcelable {

    public static final Parcelable.Creator<YMApiEducation> CREATOR = new Parcelable.Creator<YMApiEducation>() {
        @Override
        public YMApiEducation createFromParcel(Parcel in) {
            return new YMApiEducation(in);
        }

        @Override
        public YMApiEducation[] newArray(int size) {
            return new YMApiEducation[size];
        }
    };

    /**
     * Int id that hides the inherited long id; both are parceled, the inherited one by the super
     * calls.
     */
    public int id = 0;
    public ArrayList<YMApiPhoto> photos = new ArrayList<>();
    public String name = "";
    public String degree = "";
    public long dateFrom = 0;
    public long dateTo = 0;
    public String description = "";
    public boolean isValidated = false;

    public YMApiEducation() {
    }

    public YMApiEducation(int id) {
        this.id = id;
    }

    /**
     * A null object leaves every field at its default instead of being parsed.
     */
    public YMApiEducation(JSONObject fields) {
        if (fields != null) {
            parse(fields);
        }
    }

    /**
     * Missing keys keep the current value, because each opt call passes the field itself as the
     * default; for example, without "degree" the field stays "".
     */
    @Override
    public YMApiEducation parse(JSONObject jo) {
        super.parse(jo);
        fields = jo;
        id = jo.optInt("id", id);
        if (jo.optJSONArray("images") != null) {
            if (jo.optJSONArray("images").length() > 0) {
                for (int i = 0, len = jo.optJSONArray("images").length(); i < len; i++) {
                    YMApiPhoto photo = new YMApiPhoto(jo.optJSONArray("images").optJSONObject(i));
                    // Photos are inserted at index i, so in an empty list they follow the array
                    // order.
                    photos.add(i, photo);
                }
            }
        }
        name = jo.optString("name", name);
        degree = jo.optString("degree", degree);
        dateFrom = jo.optLong("dateFrom", dateFrom);
        dateTo = jo.optLong("dateTo", dateTo);
        description = jo.optString("description", description);
        isValidated = jo.optBoolean("isValidated", isValidated);
        return this;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        // Equality rests on the int id alone, so two entries with the same id but different names
        // compare equal.
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final YMApiEducation other = (YMApiEducation) obj;
        return (this.id == other.id);

    }

    public YMApiEducation(Parcel in) {
        super(in);
        id = in.readInt();
        name = in.readString();
        degree = in.readString();
        description = in.readString();
        photos = new ArrayList<>();
        in.readTypedList(photos, YMApiPhoto.CREATOR);
        dateFrom = in.readLong();
        dateTo = in.readLong();
        // The flag travels as one byte, where nonzero means true.
        isValidated = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(id);
        out.writeString(name);
        out.writeString(degree);
        out.writeString(description);
        out.writeTypedList(photos);
        out.writeLong(dateFrom);
        out.writeLong(dateTo);
        out.writeByte((byte) (isValidated ? 1 : 0));
    }
}
