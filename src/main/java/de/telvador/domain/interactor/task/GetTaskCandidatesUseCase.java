/*
 * Fetches the candidates of one task through the task repository, passing the fixed status string
 * "pending" along with the task id. The request runs on the io scheduler and the callbacks on the
 * main thread. onLoading(true) is sent before subscribing, and onLoading(false) follows either
 * onSuccess or onError.
 */
package de.telvador.domain.interactor.task;

import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.repository.TaskRepositoryImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class GetTaskCandidatesUseCase {
    public Disposable execute(long taskId,
                              Consumer<List<YMApiUser>> onSuccess,
                              Consumer<Throwable> onError,
                              Consumer<Boolean> onLoading) {
        try {
            onLoading.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TaskRepositoryImpl.getInstance()
                .getListCandidates(taskId, "pending")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(res -> {
                    onSuccess.accept(res);
                    onLoading.accept(false);
                }, throwable -> {
                    onError.accept(throwable);
                    onLoading.accept(false);
                });
    }
}
