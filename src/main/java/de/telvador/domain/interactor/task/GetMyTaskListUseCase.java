/*
 * Loads the user's own tasks, either from the local Realm cache with a server fallback or directly
 * from the server. With fromCache set, a failing cache Single falls back to the server request.
 * Every server result replaces the cached own-task entries before onSuccess receives it. Results
 * arrive on the main thread, with onLoading(true) before the request and onLoading(false) after
 * success or error.
 */
package de.telvador.domain.interactor.task;

import de.telvador.data.entity.TaskEntity;
import de.telvador.data.entity.mapper.TaskEntityDataMapper;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.repository.DataRepositoryImpl;
import de.telvador.data.repository.TaskRepositoryImpl;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.realm.Realm;

import java.util.List;

public class GetMyTaskListUseCase {
    public Disposable execute(int page,
                              int perPage,
                              boolean fromCache,
                              Consumer<List<YMApiTask>> onSuccess,
                              Consumer<Throwable> onError,
                              Consumer<Boolean> onLoading) {
        try {
            onLoading.accept(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // page and perPage only affect the server request; a successful cache read ignores them.
        if (fromCache) {
            return DataRepositoryImpl.getInstance().getMyCashedTasksSingle()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .onErrorResumeNext(throwable ->
                            TaskRepositoryImpl.getInstance()
                                    .getMyTaskList(page, perPage)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .doOnSuccess(this::saveTaskList)
                    ).subscribe(tasks -> {
                        onSuccess.accept(tasks);
                        onLoading.accept(false);
                    }, throwable -> {
                        onError.accept(throwable);
                        onLoading.accept(false);
                    });
        } else {
            return TaskRepositoryImpl.getInstance()
                    .getMyTaskList(page, perPage)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSuccess(this::saveTaskList)
                    .subscribe(tasks -> {
                        onSuccess.accept(tasks);
                        onLoading.accept(false);
                    }, throwable -> {
                        onError.accept(throwable);
                        onLoading.accept(false);
                    });
        }
    }

    /**
     * Called from doOnSuccess after observeOn(mainThread), so this Realm transaction runs on the
     * main thread. An exception thrown here turns the success into an error that reaches onError.
     */
    private void saveTaskList(List<YMApiTask> tasks) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Only entities whose fromProposals is false are deleted, so tasks cached from proposals
        // survive this refresh.
        realm.where(TaskEntity.class)
                .equalTo("fromProposals", Boolean.valueOf(false))
                .findAll()
                .deleteAllFromRealm();
        for (int i = 0; i < tasks.size(); i++) {
            // The mapper writes each API task into this realm. An empty list therefore leaves the
            // cache with no own tasks at all.
            TaskEntityDataMapper.transform(tasks.get(i), realm);
        }
        realm.commitTransaction();
        // The instance taken from getDefaultInstance is closed here to release it once the commit
        // is done.
        realm.close();
    }
}
