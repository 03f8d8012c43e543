package de.telvador.data.net.sdk.api.model.POJO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of category/find: the categories under parentId (0 for the top level), with their
 * children when isWithChild is set.
 */
public class RequestLoadSkills {

    @SerializedName("parentId")
    @Expose
    private int parentId;

    @SerializedName("isWithChild")
    @Expose
    private boolean isWithChild;

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setIsWithChild(boolean isWithChild) {
        this.isWithChild = isWithChild;
    }
}
