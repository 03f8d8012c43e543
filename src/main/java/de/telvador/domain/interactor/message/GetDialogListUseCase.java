/*
 * Loads a page of dialogs, either from the local cache with a server fallback or straight from the
 * server. With fromCache set, the cached Single is tried first. If it fails, the server page is
 * fetched and saved to the cache before delivery. Without fromCache, the server page is always
 * fetched and saved. Callbacks run on the main thread: onLoading(true) comes first, then onSuccess
 * or onError, each followed by onLoading(false).
 */
package de.telvador.domain.interactor.message;

import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.data.repository.DataRepositoryImpl;
import de.telvador.data.repository.MessageRepositoryImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GetDialogListUseCase {
    public Disposable execute(int page,
                              int perPage,
                              boolean fromCache,
                              Consumer<List<YMApiDialog>> onSuccess,
                              Consumer<Throwable> onError,
                              Consumer<Boolean> onLoading) {
        try {
            onLoading.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On a cache hit the page and perPage arguments are ignored, because
        // getCachedDialogsSingle takes none and returns whatever it holds.
        if (fromCache) {
            return DataRepositoryImpl.getInstance().getCachedDialogsSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(throwable ->
                            MessageRepositoryImpl.getInstance()
                                    .getListDialogs(page, perPage)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSuccess(this::saveDialogsList)
                    )
                    .subscribe(res -> {
                        onSuccess.accept(res);
                        onLoading.accept(false);
                    }, throwable -> {
                        onError.accept(throwable);
                        onLoading.accept(false);
                    });
        } else {
            // A server error here goes straight to onError, with no cache fallback on this path.
            return MessageRepositoryImpl.getInstance()
                    .getListDialogs(page, perPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(this::saveDialogsList)
                    .subscribe(res -> {
                        onSuccess.accept(res);
                        onLoading.accept(false);
                    }, throwable -> {
                        onError.accept(throwable);
                        onLoading.accept(false);
                    });
        }
    }

    /**
     * Runs from doOnSuccess after observeOn(mainThread), before onSuccess. The save is started
     * without an error handler, is not part of the returned Disposable, and nothing waits for it.
     */
    private void saveDialogsList(List<YMApiDialog> dialogs) {
        DataRepositoryImpl.getInstance().saveDialogs(dialogs).subscribe();
    }
}
