/*
 * Declares the calls a presenter can make on the task-list screen: delivering both task lists,
 * status and delete results, the counter, authorization loss, and hiding the progress indicators.
 */
package de.telvador.presentation.mvp.main.tasks_list;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.YMApiTask;

import java.util.List;

public interface TaskListView extends MvpView {
    void onMyTasksLoaded(List<YMApiTask> taskList);

    void onDeleteTask(long id);

    void onUnauthorized();

    void onEmptyList();

    void onTaskStatusUpdated(long id, String status);

    void onStartLoadingFromNetwork();

    void onRespondedTasksLoaded(List<YMApiTask> taskList);

    void onDeleteTaskError(String message);

    void hideProgressDialog();

    void updateCounter(int count);

    void hideRefresher();
}
