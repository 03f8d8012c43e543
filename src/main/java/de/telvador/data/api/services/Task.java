/*
 * Retrofit service for tasks and their candidates, with every call sent as a POST with a JSON
 * body. Calls that fetch data return the raw response body for the caller to parse, while removal
 * reports only completion or error.
 */
package de.telvador.data.api.services;

import de.telvador.data.api.bodies.CandidateRequestBody;
import de.telvador.data.api.bodies.IdBody;
import de.telvador.data.api.bodies.InviteCandidateBody;
import de.telvador.data.api.bodies.LimitOffsetBody;

import io.reactivex.Completable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Task {

    @POST("task/candidate/suggest")
    Single<ResponseBody> inviteCandidate(@Body InviteCandidateBody inviteCandidateBody);
    /**
     * Uses the same InviteCandidateBody as the suggest call, so approval is keyed by the same user
     * id and task id.
     */
    @POST("task/candidate/approve")
    Single<ResponseBody> approveCandidate(@Body InviteCandidateBody inviteCandidateBody);



    @POST("task/my")
    Single<ResponseBody> getMyTaskList(@Body LimitOffsetBody limitOffsetBody);

    @POST("task/get")
    Single<ResponseBody> getTask(@Body IdBody idBody);

    @POST("task/candidates")
    Single<ResponseBody> getListCandidate(@Body CandidateRequestBody candidateRequestBody);
    @POST("task/remove")
    Completable deleteTask(@Body IdBody idBody);
}
