/*
 * Use case that emits the YMApiTask list from the repository's getRespondedTasks, taking no
 * parameters besides the uiThread scheduler flag.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.repository.DataRepositoryImpl;

import java.util.List;

import rx.Observable;

public class GetRespondedTask extends UseCase<List<YMApiTask>>
{
    public GetRespondedTask(boolean uiThread) {
        super(uiThread);
    }

    @Override
    Observable<List<YMApiTask>> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().getRespondedTasks();
    }
}
