/*
 * Gson model of one subcategory: id and title are read from the reply, and checked can also be
 * changed through setChecked.
 */
package de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A subcategory; checked marks it as one of the user's skills.
 */
public class Child {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Starts false, so a reply without the checked key reads as unchecked instead of null.
     */
    @SerializedName("checked")
    @Expose
    private Boolean checked = false;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public Boolean getChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
