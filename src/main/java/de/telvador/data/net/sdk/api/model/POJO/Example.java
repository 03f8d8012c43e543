package de.telvador.data.net.sdk.api.model.POJO;

import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the places nearby search (YesmanApi.getNearbyPlaces): its status and the places found.
 */
public class Example {

    @SerializedName("status")
    @Expose
    private String status;

    @SerializedName("results")
    @Expose
    private List<JsonObject> results;
}
