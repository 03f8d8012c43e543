/*
 * Use case whose execute() emits the Boolean from the repository's deleteTaskFromCache for the
 * task id given at construction, delivered on the Android main thread.
 */
package de.telvador.domain.interactor;

import de.telvador.data.repository.DataRepositoryImpl;

import rx.Observable;

public class DeleteLocalTask extends UseCase<Boolean>
{
    private final long taskId;

    public DeleteLocalTask(boolean uiThread, long taskId) {
        super(uiThread);
        this.taskId = taskId;
    }

    @Override
    Observable<Boolean> buildUseCaseObservable() {
        return DataRepositoryImpl.getInstance().deleteTaskFromCache(taskId);
    }
}
