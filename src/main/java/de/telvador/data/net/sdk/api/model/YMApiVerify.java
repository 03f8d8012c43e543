/*
 * Holds one verification entry: a type string from the "value" key and a flag saying whether it is
 * verified. It can be sent through a parcel, as needed by YMApiUser's typed verification list.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

public class YMApiVerify extends YMApiOwner implements Parcelable {
    public static final Parcelable.Creator<YMApiVerify> CREATOR = new Parcelable.Creator<YMApiVerify>() {
        @Override
        public YMApiVerify createFromParcel(Parcel source) {
            return new YMApiVerify(source);
        }

        @Override
        public YMApiVerify[] newArray(int size) {
            return new YMApiVerify[size];
        }
    };
    private String type = "";
    private boolean verify = false;

    /**
     * Reads fields in the order writeToParcel writes them; the flag comes back true for any
     * non-zero byte.
     */
    protected YMApiVerify(Parcel in) {
        this.type = in.readString();
        this.verify = in.readByte() != 0;
    }

    public YMApiVerify(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public boolean isVerify() {
        return verify;
    }

    public void setVerify(boolean verify) {
        this.verify = verify;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only type and the flag are written, with the boolean stored as 1 or 0. No superclass
        // state goes into the parcel.
        dest.writeString(this.type);
        dest.writeByte(this.verify ? (byte) 1 : (byte) 0);
    }
}
