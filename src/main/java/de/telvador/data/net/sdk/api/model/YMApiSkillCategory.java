/*
 * Holds one skill category with its title, price, price type, enabled flag and icon photos, filled
 * either from a JSON object through parse or from an Android Parcel. The superclass state is read
 * and written first, then this class's fields follow in a fixed order that the Parcel constructor
 * and writeToParcel share. The checked flag and parent id live only in memory. Neither parse nor
 * the parcel carries them, so a restored copy has false and 0.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

public class YMApiSkillCategory extends YMApiOwner implements Parcelable {
    public int id = 0;
    public String title = "";
    private double price = 0;
    private String priceType ="";
    private boolean enabled = false;
    private boolean isChecked = false;
    private int idParent = 0;
    public ArrayList<YMApiPhoto> icons = new ArrayList<>();

    public YMApiSkillCategory() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: id, title, priceType, price, enabled as a
     * byte, then the icon list. Swapping any two reads shifts every later value.
     */
    public YMApiSkillCategory(Parcel read) {
        super(read);
        id = read.readInt();
        title = read.readString();
        priceType = read.readString();
        price = read.readDouble();
        enabled = read.readByte() == 0 ? false : true;
        icons = new ArrayList<>();
        read.readTypedList(icons, YMApiPhoto.CREATOR);

    }

    /**
     * A null source leaves every field at its default. parse itself needs a non-null object,
     * because it calls methods on src directly.
     */
    public YMApiSkillCategory(JSONObject src) {
        if (src != null)
            parse(src);
    }

    @Override
    public YMApiSkillCategory parse(JSONObject src) {
        super.parse(src);
        fields = src;
        // Each opt call falls back to the field's current value, so a missing or unconvertible key
        // keeps what the field held. For {"title":"Plumbing"} id stays 0.
        id = src.optInt("id", id);
        title = src.optString("title", title);
        priceType = src.optString("price_type", priceType);
        price = src.optDouble("price", price);
        enabled = src.optBoolean("enabled", enabled);
        if (src.optJSONArray("images") != null && src.optJSONArray("images").length() > 0) {
            int m = src.optJSONArray("images").length();
            for (int d = 0; d < m; d++) {
                YMApiPhoto pt = new YMApiPhoto(src.optJSONArray("images").optJSONObject(d));
                // add(d, pt) inserts at index d, so the m parsed images take positions 0 to m-1,
                // ahead of any icons already in the list.
                icons.add(d, pt);
            }
        }

        return this;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(id);
        dest.writeString(title);
        dest.writeString(priceType);
        dest.writeDouble(price);
        dest.writeByte((byte) (enabled ? 1 : 0));
        dest.writeTypedList(icons);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<YMApiSkillCategory> CREATOR = new Parcelable.Creator<YMApiSkillCategory>() {
        @Override
        public YMApiSkillCategory createFromParcel(final Parcel in) {
            return new YMApiSkillCategory(in);
        }

        @Override
        public YMApiSkillCategory[] newArray(int size) {
            return new YMApiSkillCategory[size];
        }
    };

    /**
     * Unboxing a null Boolean here throws NullPointerException.
     */
    public void setChecked(Boolean val) {
        this.isChecked = val;
    }

    public Boolean getChecked() {
        return isChecked;
    }

    public String getPriceType() {
        return priceType;
    }

    public void setPriceType(String priceType) {
        this.priceType = priceType;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getSkillId() {
        return id;
    }

    public void setId(int categoryId) {
        this.id = categoryId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getIdParent() {
        return idParent;
    }

    public void setIdParent(int idParent) {
        this.idParent = idParent;
    }

    @Override
    public String toString() {
        return title;
    }
}
