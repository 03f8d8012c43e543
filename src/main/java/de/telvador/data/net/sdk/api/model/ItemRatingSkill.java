/*
 * Holds one skill's rating for a feedback body, which Gson reads and writes under the keys id and
 * rating.
 */
package de.telvador.data.net.sdk.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The rating given to one skill in a feedback.
 */
public class ItemRatingSkill {

    @SerializedName("id")
    @Expose
    private int id;

    /**
     * Any int is kept; no range is checked here.
     */
    @SerializedName("rating")
    @Expose
    private int rating;

    public void setId(int id) {
        this.id = id;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }
}
