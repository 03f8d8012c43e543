/*
 * Declares the screen operations for a task list: showing loaded or empty lists, progress and
 * refresher control, a counter, task status changes, errors, and login or unauthorized
 * transitions.
 */
package de.telvador.presentation.mvp.main.tasks_lists_work;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.YMApiTask;

import java.util.List;

public interface TaskListFindWorkView extends MvpView {

    void onRespondedTasksLoaded(List<YMApiTask> data);

    void showProgress();

    void hideProgress();

    void hideProgressDialog();

    void updateCounter(int taskSizeFromList);

    void onUnauthorized();

    void onStartLoadingFromNetwork();

    void onLogin();

    void onErrorTask(String errorCode);

    void onTaskStatusUpdated(long taskId, String status);

    void hideRefresher();

    void onEmptyList();

}
