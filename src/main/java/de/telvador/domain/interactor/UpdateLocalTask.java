/*
 * Use case that sends one YMApiTask to the repository's updateTaskInCache and emits the YMApiTask
 * that call returns, observed on the main thread.
 */
package de.telvador.domain.interactor;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class UpdateLocalTask extends UseCase<YMApiTask>
{
    private final YMApiTask task;

    public UpdateLocalTask(boolean uiThread, YMApiTask task) {
        super(uiThread);
        this.task = task;
    }

    @Override
    Observable<YMApiTask> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().updateTaskInCache(task);
    }
}
