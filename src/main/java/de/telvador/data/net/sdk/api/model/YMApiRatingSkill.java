/*
 * Holds one rating for a skill, made of an int id, a title and a rating value. It is filled by
 * parse from JSON, by Gson through its annotated fields, or from a Parcel. YMApiFeedbackSkillList
 * builds one per element of its "ratings" array and parcels them with CREATOR.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class YMApiRatingSkill extends YMApiOwner implements Parcelable {

    public static final Parcelable.Creator<YMApiRatingSkill> CREATOR = new Parcelable.Creator<YMApiRatingSkill>() {
        @Override
        public YMApiRatingSkill createFromParcel(Parcel in) {
            return new YMApiRatingSkill(in);
        }

        @Override
        public YMApiRatingSkill[] newArray(int size) {
            return new YMApiRatingSkill[size];
        }
    };

    /**
     * Gson maps this field to the key "ids" while parse reads "id", so the two paths take the id
     * from different keys; this field also hides the inherited long id.
     */
    @Expose
    @SerializedName("ids")
    private int id = 0;

    @Expose
    @SerializedName("title")
    private String title = "";

    @Expose
    @SerializedName("rating")
    private int rating = 0;

    public YMApiRatingSkill() {
    }

    public int getRatingId() {
        return id;
    }

    public void setRatingId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    /**
     * A null object leaves id at 0, title at "" and rating at 0.
     */
    public YMApiRatingSkill(JSONObject fields) {
        if (fields != null) {
            parse(fields);
        }
    }

    @Override
    public YMApiRatingSkill parse(JSONObject jo) {
        super.parse(jo);
        fields = jo;
        id = jo.optInt("id", id);
        title = jo.optString("title", title);
        // A missing rating keeps the current value.
        if (jo.has("rating")) {
            rating = jo.optInt("rating", rating);
        }
        return this;
    }


    public YMApiRatingSkill(Parcel in) {
        super(in);
        id = in.readInt();
        title = in.readString();
        rating = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        // Written after the inherited id, in the order the Parcel constructor reads.
        out.writeInt(id);
        out.writeString(title);
        out.writeInt(rating);
    }
}
