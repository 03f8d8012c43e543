package de.telvador.data.net.sdk.api.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One skill of a profile update (ModelUpdate.skills), with the keys the user's skills come back
 * with.
 */
public class SkillUpdateModel {

    @SerializedName("category_id")
    @Expose
    private int categoryId;

    @SerializedName("price")
    @Expose
    private double price;

    @SerializedName("price_type")
    @Expose
    private String priceType;

    public SkillUpdateModel(int categoryId, double price, String priceType) {
        this.categoryId = categoryId;
        this.price = price;
        this.priceType = priceType;
    }
}
