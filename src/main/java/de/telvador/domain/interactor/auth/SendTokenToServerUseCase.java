/*
 * Sends a token with the device id, platform, language and version to the server through the auth
 * repository, and reports the outcome through three callbacks. onLoading receives true before the
 * request starts. The request runs on the io scheduler, and its result comes back on the Android
 * main thread. There, onSuccess or onError is called first, then onLoading(false).
 */
package de.telvador.domain.interactor.auth;

import de.telvador.data.repository.AuthRepositoryImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class SendTokenToServerUseCase {
    public Disposable execute(String token,
                              String deviceId,
                              String platform,
                              String language,
                              String version,
                              Consumer<JSONObject> onSuccess,
                              Consumer<Throwable> onError,
                              Consumer<Boolean> onLoading) {
        // If this first onLoading call throws, the exception is only printed and the request is
        // still made.
        try {
            onLoading.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return AuthRepositoryImpl.getInstance()
                .sendTokenToServer(token, deviceId, platform, language, version)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    onSuccess.accept(res);
                    onLoading.accept(false);
                }, throwable -> {
                    onError.accept(throwable);
                    onLoading.accept(false);
                });
    }
}
