/*
 * Gson paging body, holding a limit and an offset, sent by the dialog list and task list requests.
 */
package de.telvador.data.api.bodies;

import com.google.gson.annotations.SerializedName;

public class LimitOffsetBody {
    @SerializedName("limit")
    int limit;
    @SerializedName("offset")
    int offset;

    public LimitOffsetBody(int limit, int offset) {
        this.limit = limit;
        this.offset = offset;
    }
}
