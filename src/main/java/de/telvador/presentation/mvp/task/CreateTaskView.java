/*
 * Callbacks the task page receives: loading, errors, the loaded task and whether candidates exist.
 */
package de.telvador.presentation.mvp.task;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.YMApiTask;

public interface CreateTaskView extends MvpView {
    void isLoading(Boolean isLoading);
    void onError(Throwable error);
    void onTaskLoaded(YMApiTask task);
    void onCandidatesEmpty(YMApiTask task);
    void onCandidatesExist();

}
