/*
 * Models one skill entry with a category id, title, price, price type and enabled flag, built from
 * JSON through parse, from an Android Parcel, or directly from an id. parse accepts two key
 * shapes, one keyed by category_id and one by id, and runs both when both keys are present. Parcel
 * reads and writes share one field order after the superclass part. Equality rests on the
 * inherited id alone, not on categoryId.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class YMApiSkills extends YMApiOwner implements Parcelable {
    private int categoryId = 0;
    private String title = "";
    private String priceType = "";
    private double price = 0;
    private boolean enabled= false;

    /**
     * Reads categoryId, price, title, priceType, then the enabled byte, matching the order of
     * writeToParcel.
     */
    protected YMApiSkills(Parcel in) {
        super(in);
        categoryId = in.readInt();
        price = in.readDouble();
        title = in.readString();
        priceType = in.readString();
        enabled = in.readByte() != 0;
    }

    /**
     * The argument goes into categoryId, and the inherited id is left as the superclass sets it.
     */
    public YMApiSkills(int id) {
        this.categoryId = id;
    }

    public YMApiSkills() {
    }
    public YMApiSkills(JSONObject src) {
        if (src != null)
            parse(src);
    }

    @Override
    public YMApiSkills parse(JSONObject src) {
        super.parse(src);
        fields=src;
        // Runs only when category_id is present. In this block a missing enabled key keeps the
        // current value.
        if(src.has("category_id")) {
            categoryId = src.optInt("category_id", categoryId);
            enabled = src.optBoolean("enabled",enabled);
            if(src.has("name")) {
                title =  src.optString("name",title);
            }
            // Read after name, so title wins when both keys are present.
            if(src.has("title")) {
                title =  src.optString("title",title);
            }

            price = src.optDouble("price",price);
            priceType = src.optString("price_type",priceType);
        }
        // Runs after the first block, so for {"category_id":5,"id":9} categoryId ends as 9. Here a
        // missing enabled key yields true rather than the prior value.
        if(src.has("id")) {
            categoryId = src.optInt("id", categoryId);
            if(src.has("name")) {
                title =  src.optString("name",title);
            }
            if(src.has("title")) {
                title =  src.optString("title",title);
            }

            enabled = src.optBoolean("enabled",true);
            price = src.optDouble("price",price);
            priceType = src.optString("price_type",priceType);
        }
        return this;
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

    public static Creator<YMApiSkills> getCREATOR() {
        return CREATOR;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(categoryId);
        dest.writeDouble(price);
        dest.writeString(title);
        dest.writeString(priceType);

        dest.writeByte((byte) (enabled ? 1 : 0)); //if enabled == true, byte == 1

    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<YMApiSkills> CREATOR = new Creator<YMApiSkills>() {
        @Override
        public YMApiSkills createFromParcel(Parcel in) {
            return new YMApiSkills(in);
        }

        @Override
        public YMApiSkills[] newArray(int size) {
            return new YMApiSkills[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        // Compares the inherited id, so two entries with the same id but a different categoryId,
        // title or price are equal. The getClass check keeps subclasses unequal.
        YMApiSkills other = (YMApiSkills) obj;
        if (this.id != other.id)
            return false;
        return true;

    }
}
