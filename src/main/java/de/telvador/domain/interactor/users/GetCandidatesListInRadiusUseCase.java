/*
 * Fetches a page of users around a coordinate within a fixed radius and reports the outcome
 * through three callbacks. onLoading(true) runs synchronously on the calling thread. The
 * repository call then runs on the io scheduler, and its result or error is delivered on the
 * Android main thread, each followed by onLoading(false). The returned Disposable lets the caller
 * cancel delivery.
 */
package de.telvador.domain.interactor.users;

import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.repository.UserRepositoryImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GetCandidatesListInRadiusUseCase {

    /**
     * Sent as the radius argument on every call, so callers cannot widen or narrow the search.
     */
    private final static int RADIUS = 30000;

    public Disposable execute(double latitude, double longitude,
                              long cursor,
                              Consumer<List<YMApiUser>> onSuccess,
                              Consumer<Throwable> onError,
                              Consumer<Boolean> onLoading) {

        // A failing loading callback is only printed, so the request below still starts.
        try {
            onLoading.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return UserRepositoryImpl.getInstance().getCandidatesByCoord(latitude, longitude, RADIUS, cursor)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(users -> {
                            // If onSuccess throws, the onLoading(false) after it is not reached.
                            onSuccess.accept(users);
                            onLoading.accept(false);
                        },
                        throwable -> {
                            onError.accept(throwable);
                            onLoading.accept(false);
                        });
    }
}
