/*
 * Retrofit service for looking up users by id or by location, and for sign-out.
 */
package de.telvador.data.api.services;

import de.telvador.data.api.bodies.IdBody;
import de.telvador.data.api.bodies.LogoutBody;
import de.telvador.data.api.bodies.UserFindByCordsBody;

import io.reactivex.Completable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface User {

    @POST("user/find")
    Single<ResponseBody> findCandidateByCoord(@Body UserFindByCordsBody candidateByCordsBody);

    @POST("user/get")
    Single<ResponseBody> getUser(@Body IdBody idBody);

    /**
     * Returns a Completable, so success carries no payload and failures arrive as errors.
     */
    @POST("user/signout")
    Completable logout(@Body LogoutBody idBody);
}
