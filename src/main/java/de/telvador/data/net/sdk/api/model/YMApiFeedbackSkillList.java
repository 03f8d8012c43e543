/*
 * Holds a skill with its price, name and list of per-skill ratings, read from JSON or a Parcel.
 * parse lets YMApiOwner set the inherited numeric id and fields, then reads a string id and turns
 * each element of "ratings" into a YMApiRatingSkill. writeToParcel and the Parcel constructor
 * share one field order after the inherited id, so a change to one needs the same change to the
 * other.
 */
package de.telvador.data.net.sdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONObject;

public class YMApiFeedbackSkillList extends YMApiOwner implements Parcelable {

    public static final Parcelable.Creator<YMApiFeedbackSkillList> CREATOR = new Parcelable.Creator<YMApiFeedbackSkillList>() {
        @Override
        public YMApiFeedbackSkillList createFromParcel(Parcel in) {
            return new YMApiFeedbackSkillList(in);
        }

        @Override
        public YMApiFeedbackSkillList[] newArray(int size) {
            return new YMApiFeedbackSkillList[size];
        }
    };

    /**
     * String id that hides the inherited long id; getSkillId and setSkillId use this one, while
     * getId from YMApiOwner returns the inherited value.
     */
    private String id = "";

    /**
     * Boxed, but unboxed by writeInt when parceled.
     */
    private Integer price = 0;

    private String name = "";

    private ArrayList<YMApiRatingSkill> ratings = new ArrayList<>();

    public String getSkillId() {
        return id;
    }

    public void setSkillId(String id) {
        this.id = id;
    }

    public YMApiFeedbackSkillList() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public ArrayList<YMApiRatingSkill> getRatings() {
        return ratings;
    }

    public void setRatings(ArrayList<YMApiRatingSkill> ratings) {
        this.ratings = ratings;
    }

    public YMApiFeedbackSkillList(String id) {
        this.id = id;
    }

    public YMApiFeedbackSkillList(JSONObject fields) {
        if (fields != null) {
            parse(fields);
        }
    }

    /**
     * Absent keys leave fields as they are; for example, {"name":"Guitar"} changes only name.
     */
    @Override
    public YMApiFeedbackSkillList parse(JSONObject jo) {
        super.parse(jo);
        fields = jo;
        id = jo.optString("id", id);
        price = jo.optInt("price", price);
        name = jo.optString("name", name);
        if (jo.has("ratings")) {
            if (jo.optJSONArray("ratings").length() > 0) {
                for (int i = 0, len = jo.optJSONArray("ratings").length(); i < len; i++) {
                    YMApiRatingSkill product = new YMApiRatingSkill(jo.optJSONArray("ratings").optJSONObject(i));
                    // Each rating goes in at index i, which keeps the array order when the list
                    // starts empty.
                    ratings.add(i, product);
                }
            }
        }
        return this;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj == null) || (getClass() != obj.getClass())) {
            return false;
        }
        final YMApiFeedbackSkillList other = (YMApiFeedbackSkillList) obj;
        // Objects.equals compares the string ids and treats two null ids as equal.
        return Objects.equals(this.id, other.id);

    }

    public YMApiFeedbackSkillList(Parcel in) {
        super(in);
        id = in.readString();
        price = in.readInt();
        name = in.readString();
        ratings = new ArrayList<>();
        // The list is replaced before reading, so readTypedList fills a fresh one with items built
        // by YMApiRatingSkill.CREATOR.
        in.readTypedList(ratings, YMApiRatingSkill.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeString(id);
        out.writeInt(price);
        out.writeString(name);
        out.writeTypedList(ratings);
    }
}
