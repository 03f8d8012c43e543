/*
 * Use case that loads the list of YMApiMessage returned by the repository's getLocalHistory for
 * one owneId, which is fixed when the object is built.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.repository.DataRepositoryImpl;

import java.util.List;

import rx.Observable;

public class GetLocalHistory extends UseCase<List<YMApiMessage>>
{
    /**
     * Passed unchanged to getLocalHistory on every execute() call.
     */
    private final long owneId;

    public GetLocalHistory(boolean uiThread, long owneId) {
        super(uiThread);
        this.owneId = owneId;
    }

    @Override
    Observable<List<YMApiMessage>> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().getLocalHistory(owneId);
    }
}
