/*
 * Retrofit service for social sign-in; it returns the raw response body as a Single for the caller
 * to parse.
 */
package de.telvador.data.api.services;

import de.telvador.data.api.bodies.SignInWithSocialBody;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Auth {

    @POST("user/signin/social")
    Single<ResponseBody> signInWithSocial(@Body SignInWithSocialBody signInWithSocialBody);

}
