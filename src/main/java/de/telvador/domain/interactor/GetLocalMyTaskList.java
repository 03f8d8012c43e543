/*
 * Use case that returns the repository's getMyCashedTasks list, while GetLocalTaskList calls
 * getCashedTasks, so the two read different repository queries.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.repository.DataRepositoryImpl;

import java.util.List;

import rx.Observable;

public class GetLocalMyTaskList extends UseCase<List<YMApiTask>>
{
    public GetLocalMyTaskList(boolean uiThread) {
        super(uiThread);
    }

    @Override
    Observable<List<YMApiTask>> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().getMyCashedTasks();
    }
}
