/*
 * Invites a candidate to a task through the task repository and hands the task returned by the
 * server to onSuccess. The request runs on the io scheduler and the callbacks on the main thread.
 * onLoading(true) is sent before subscribing, and onLoading(false) follows either onSuccess or
 * onError. If the first onLoading call throws, the exception is only printed.
 */
package de.telvador.domain.interactor.task;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.repository.TaskRepositoryImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class InviteCandidateUseCase {
    public Disposable execute(long taskId,
                              long candidateId,
                              Consumer<YMApiTask> onSuccess,
                              Consumer<Throwable> onError,
                              Consumer<Boolean> onLoading) {
        try {
            onLoading.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return TaskRepositoryImpl.getInstance()
                .inviteCandidate(taskId, candidateId)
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
