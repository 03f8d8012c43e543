/*
 * Use case that emits the single YMApiUser returned by the repository's getUserFromCache for the
 * userId supplied at construction.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class GetLocalUser extends UseCase<YMApiUser>
{
    private final long userId;

    /**
     * uiThread picks the subscribe scheduler: the main thread when true, Schedulers.io() when
     * false.
     */
    public GetLocalUser(boolean uiThread, long userId) {
        super(uiThread);
        this.userId = userId;
    }

    @Override
    Observable<YMApiUser> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().getUserFromCache(userId);
    }
}
