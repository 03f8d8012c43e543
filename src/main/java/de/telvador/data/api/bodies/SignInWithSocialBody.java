/*
 * Gson body for social sign-in, carrying the provider's token, the provider name and details of
 * the device.
 */
package de.telvador.data.api.bodies;

import com.google.gson.annotations.SerializedName;

public class SignInWithSocialBody {
    @SerializedName("token")
    private String token;
    @SerializedName("provider")
    private String provider;
    /**
     * The device fields use snake_case keys, unlike the camel-case keys of the other request
     * bodies, so these annotations must keep their exact names.
     */
    @SerializedName("device_id")
    private String deviceId;
    @SerializedName("device_token")
    private String deviceToken;
    @SerializedName("device_model")
    private String deviceModel;


    public SignInWithSocialBody(String token, String provider, String deviceId, String deviceToken, String deviceModel) {
        this.token = token;
        this.provider = provider;
        this.deviceId = deviceId;
        this.deviceToken = deviceToken;
        this.deviceModel = deviceModel;
    }
}
