/*
 * Gson model of a top-level category with id, title, an optional cover picture and its Child
 * subcategories; the nested Cover carries only the picture url.
 */
package de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A top-level category with its subcategories, as category/find and the bundled categories list
 * give it.
 */
public class Skills {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("title")
    @Expose
    private String title;

    /**
     * Starts empty, so a category sent without a children key still gives an empty list instead of
     * null.
     */
    @SerializedName("children")
    @Expose
    private List<Child> children = new ArrayList<>();

    /**
     * Null when the reply has no cover key, and getCover().getUrl() would then throw.
     */
    @SerializedName("cover")
    @Expose
    private Cover cover;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<Child> getChildren() {
        return children;
    }

    public Cover getCover() {
        return cover;
    }

    /**
     * The category's cover picture.
     */
    public static class Cover {

        @SerializedName("url")
        @Expose
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
