/*
 * Use case that saves one YMApiUser through the repository's saveUser, passing needUpdate
 * alongside, and emits the Boolean result.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class SaveUser extends UseCase<Boolean>
{
    private final boolean needUpdate;
    private final YMApiUser user;

    public SaveUser(boolean uiThread, YMApiUser user, boolean needUpdate) {
        super(uiThread);
        this.needUpdate = needUpdate;
        this.user = user;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        // Arguments reach saveUser in the order user, needUpdate, matching the constructor.
        return DataRepositoryImpl.getInstance().saveUser(user, needUpdate);
    }
}
