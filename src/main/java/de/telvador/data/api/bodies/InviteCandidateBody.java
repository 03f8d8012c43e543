/*
 * Gson body pairing a user with a task; the same shape serves both suggesting and approving a
 * candidate.
 */
package de.telvador.data.api.bodies;

import com.google.gson.annotations.SerializedName;

public class InviteCandidateBody {
    @SerializedName("userId")
    long userId;
    @SerializedName("taskId")
    long taskId;

    public InviteCandidateBody(long userId, long taskId) {
        this.userId = userId;
        this.taskId = taskId;
    }
}
