/*
 * Deletes a dialog on the server through the message repository and, once that completes, removes
 * it from local storage through the data repository. onLoading(true) is sent before the call, and
 * onLoading(false) follows either onComplete or onError on the main thread.
 */
package de.telvador.domain.interactor.message;

import de.telvador.data.repository.DataRepositoryImpl;
import de.telvador.data.repository.MessageRepositoryImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class DeleteDialogUseCase {
    public Disposable execute(long dialogId,
                              Action onComplete,
                              Consumer<Throwable> onError,
                              Consumer<Boolean> onLoading) {
        try {
            onLoading.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The long id is cast to int for both repository calls, so an id outside the int range
        // reaches them with its high bits dropped.
        return MessageRepositoryImpl.getInstance()
                .deleteDialog((int) dialogId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete(() -> {
                    // The local delete is started here without being stored in the returned
                    // Disposable, and onComplete runs right away without waiting for it to finish.
                    DataRepositoryImpl.getInstance().deleteDialog((int) dialogId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe();

                    onComplete.run();
                    onLoading.accept(false);
                })
                .doOnError(throwable -> {
                    // The failure is reported here, and the empty error consumer passed to
                    // subscribe only stops RxJava from treating it as unhandled.
                    onError.accept(throwable);
                    onLoading.accept(false);
                })
                .subscribe(() -> {
                }, throwable -> {
                    // Already passed to onError in doOnError.
                });
    }
}
