/*
 * Gson body that sends an id under the key userId, used to hide a dialog.
 */
package de.telvador.data.api.bodies;

import com.google.gson.annotations.SerializedName;

public class UserIdBody {
    @SerializedName("userId")
    long id;

    public UserIdBody(long id) {
        this.id = id;
    }
}
