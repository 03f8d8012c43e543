/*
 * Loads one user's profile by id on the io scheduler and delivers it on the main thread. It
 * brackets the request with onLoading(true) and onLoading(false), the same way the candidates use
 * case does.
 */
package de.telvador.domain.interactor.users;

import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.repository.UserRepositoryImpl;
import de.telvador.domain.interactor.SaveUser;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GetUserProfileUseCase {

    public Disposable execute(long user_id,
                              Consumer<YMApiUser> onSuccess, Consumer<Throwable> onError, Consumer<Boolean> onLoading) {
        try {
            onLoading.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UserRepositoryImpl.getInstance()
                .getUser(user_id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess(user -> new SaveUser(false, user, true).execute().subscribe())
                .subscribe(profile -> {
                    onSuccess.accept(profile);
                    onLoading.accept(false);
                }, throwable -> {
                    onError.accept(throwable);
                    onLoading.accept(false);
                });
    }
}
