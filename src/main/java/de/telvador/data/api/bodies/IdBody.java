/*
 * Gson body carrying one id, sent by the task get, task remove and user get calls.
 */
package de.telvador.data.api.bodies;

import com.google.gson.annotations.SerializedName;

public class IdBody {
    @SerializedName("id")
    long id;

    public IdBody(long id) {
        this.id = id;
    }
}
