/*
 * Gson target for the category/find reply, giving its success flag and the list of top-level
 * categories.
 */
package de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of category/find: {"status": true, "data": [categories]}.
 */
public class ResponseLoadAllSkills {

    /**
     * Stays false when the reply has no status key.
     */
    @SerializedName("status")
    @Expose
    private boolean status;

    @SerializedName("data")
    @Expose
    private List<Skills> data;

    public boolean isStatus() {
        return status;
    }

    /**
     * Null when the reply has no data key.
     */
    public List<Skills> getData() {
        return data;
    }
}
