/*
 * Use case that emits the YMApiTask list from the repository's getCashedTasks; GetLocalMyTaskList
 * and GetRespondedTask use other repository queries for the same element type.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.repository.DataRepositoryImpl;

import java.util.List;

import rx.Observable;

public class GetLocalTaskList extends UseCase<List<YMApiTask>>
{
    public GetLocalTaskList(boolean uiThread) {
        super(uiThread);
    }

    @Override
    Observable<List<YMApiTask>> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().getCashedTasks();
    }
}
