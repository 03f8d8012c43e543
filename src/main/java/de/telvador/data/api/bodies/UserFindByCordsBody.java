/*
 * Gson body for finding users near a point, made of latitude, longitude, a distance and a skill
 * id.
 */
package de.telvador.data.api.bodies;

import com.google.gson.annotations.SerializedName;

public class UserFindByCordsBody {
    @SerializedName("lat")
    double lat;
    @SerializedName("lon")
    double lon;
    /**
     * Distance is an int, so only whole values can be sent.
     */
    @SerializedName("distance")
    int distance;
    @SerializedName("skillId")
    long skillId;

    public UserFindByCordsBody(double lat, double lon, int distance, long skillId) {
        this.lat = lat;
        this.lon = lon;
        this.distance = distance;
        this.skillId = skillId;
    }
}
