/*
 * Use case that exposes the repository's getCachedDialogs stream as an Observable of YMApiDialog
 * lists, subscribed according to the uiThread flag and observed on the main thread.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiDialog;
import de.telvador.data.repository.DataRepositoryImpl;

import java.util.List;

import rx.Observable;

public class GetLocalDialogs extends UseCase<List<YMApiDialog>>
{
    public GetLocalDialogs(boolean uiThread) {
        super(uiThread);
    }

    @Override
    Observable<List<YMApiDialog>> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().getCachedDialogs();
    }
}
