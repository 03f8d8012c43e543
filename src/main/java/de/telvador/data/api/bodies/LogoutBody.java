/*
 * Gson body for sign-out: the removeFromAll flag and the device token, serialized under the
 * camel-case keys shown.
 */
package de.telvador.data.api.bodies;

import com.google.gson.annotations.SerializedName;

public class LogoutBody {
    @SerializedName("removeFromAll")
    boolean removeFromAll;
    @SerializedName("deviceToken")
    String deviceToken;

    public LogoutBody(boolean removeFromAll, String deviceToken) {
        this.removeFromAll = removeFromAll;
        this.deviceToken = deviceToken;
    }
}
