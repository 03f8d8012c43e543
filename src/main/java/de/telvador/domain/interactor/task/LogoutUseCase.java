/*
 * Logs the user out through the user repository and deletes every locally stored task, reporting
 * to onComplete only after both Completables have finished.
 */
package de.telvador.domain.interactor.task;

import de.telvador.data.repository.DataRepositoryImpl;
import de.telvador.data.repository.UserRepositoryImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class LogoutUseCase {
    public Disposable execute(Action onComplete,
                              Consumer<Throwable> onError,
                              Consumer<Boolean> onLoading) {
        try {
            onLoading.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // mergeWith subscribes to the logout and the local delete together, so the delete does not
        // wait for the server. The first error from either one disposes the other and goes to
        // onError.
        return UserRepositoryImpl.getInstance().logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .mergeWith(DataRepositoryImpl.getInstance().deleteAllTasks())
                .doOnComplete(() -> {
                    onComplete.run();
                    onLoading.accept(false);
                }).doOnError(throwable -> {
                    onError.accept(throwable);
                    onLoading.accept(false);
                })
                .subscribe(() -> { }, throwable -> { });
    }
}
