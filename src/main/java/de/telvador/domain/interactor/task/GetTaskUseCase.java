/*
 * Returns one task, looking it up locally through DataManager first and asking the server only
 * when that lookup fails. A task fetched from the server is written locally with UpdateLocalTask
 * before onSuccess receives it, so a later call for the same id can be answered from the local
 * copy. Callbacks run on the main thread with onLoading toggled around them.
 */
package de.telvador.domain.interactor.task;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.repository.TaskRepositoryImpl;
import de.telvador.domain.DataManager;
import de.telvador.domain.interactor.UpdateLocalTask;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class GetTaskUseCase {
    public Disposable execute(long taskId,
                              Consumer<YMApiTask> onSuccess,
                              Consumer<Throwable> onError,
                              Consumer<Boolean> onLoading) {
        try {
            onLoading.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any error from the local lookup, not just a missing task, triggers the server request.
        // If the server request also fails, only that second error reaches onError.
        return DataManager.getInstance()
                .findTaskByIdSingle(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorResumeNext(throwable ->
                        TaskRepositoryImpl.getInstance()
                                .getTask(taskId).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSuccess(taskFromApi ->
                                        new UpdateLocalTask(false, taskFromApi).execute())
                ).subscribe(res -> {
                    onSuccess.accept(res);
                    onLoading.accept(false);
                }, throwable -> {
                    onError.accept(throwable);
                    onLoading.accept(false);
                });
    }
}
