/*
 * Retrofit service for dialogs: fetching a page returns the raw body, while hiding a dialog
 * reports only completion or error.
 */
package de.telvador.data.api.services;

import de.telvador.data.api.bodies.LimitOffsetBody;
import de.telvador.data.api.bodies.UserIdBody;

import io.reactivex.Completable;
import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Message {
    @POST("message/dialogs")
    Single<ResponseBody> getDialogsList(@Body LimitOffsetBody body);
    @POST("message/dialogs/hide")
    Completable deleteDialog(@Body UserIdBody body);
}
