/*
 * Use case that stores one YMApiMessage through the repository's saveMessage and emits its Boolean
 * result.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class SaveMessage extends UseCase<Boolean>
{
    private final YMApiMessage message;
    /**
     * Forwarded unchanged as saveMessage's second argument; its effect is decided by the
     * repository.
     */
    private final boolean postNotify;

    public SaveMessage(boolean uiThread, YMApiMessage message, boolean postNotify) {
        super(uiThread);
        this.message = message;
        this.postNotify = postNotify;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().saveMessage(message, postNotify);
    }
}
