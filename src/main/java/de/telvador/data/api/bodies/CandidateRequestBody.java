/*
 * Request body for the candidate list, which Gson serializes as an id plus a single statuses
 * string.
 */
package de.telvador.data.api.bodies;

import com.google.gson.annotations.SerializedName;

public class CandidateRequestBody {
    @SerializedName("id")
    private long id;

    @SerializedName("statuses")
    private String statuses;

    public CandidateRequestBody(long id, String statuses) {
        this.id = id;
        this.statuses = statuses;
    }
}
