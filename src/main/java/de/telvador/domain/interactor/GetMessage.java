/*
 * Use case that emits one YMApiMessage from the repository's getLocalMessage, looked up by the mid
 * stored at construction.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class GetMessage extends UseCase<YMApiMessage>
{
    private final long mid;

    public GetMessage(boolean uiThread, long mid) {
        super(uiThread);
        this.mid = mid;
    }

    @Override
    Observable<YMApiMessage> buildUseCaseObservable() {
        // The repository call runs on the thread that invokes execute(); only the subscription
        // moves to the chosen scheduler.
        return DataRepositoryImpl.getInstance().getLocalMessage(mid);
    }
}
