/*
 * Use case that passes a YMApiTask list to the repository's saveTasks; unlike the other save use
 * cases it emits a task list rather than a Boolean.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.repository.DataRepositoryImpl;

import java.util.List;

import rx.Observable;

public class SaveTasks extends UseCase<List<YMApiTask>>
{
    private final List<YMApiTask> tasks;

    public SaveTasks(boolean uiThread, List<YMApiTask> tasks) {
        super(uiThread);
        this.tasks = tasks;
    }

    @Override
    Observable<List<YMApiTask>> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().saveTasks(tasks);
    }
}
