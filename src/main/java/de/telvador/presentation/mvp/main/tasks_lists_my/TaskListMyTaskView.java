/*
 * Declares the calls a presenter can make on the own-task list screen: task and status results,
 * login and authorization changes, error messages and a loading flag.
 */
package de.telvador.presentation.mvp.main.tasks_lists_my;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.YMApiTask;

import java.util.List;

public interface TaskListMyTaskView extends MvpView {

    void onTaskStatusUpdated(long id, String status);

    void onMyTasksLoaded(List<YMApiTask> taskList);

    void onLogin();

    void onUnauthorized();

    void onErrorTask(String message);

    void onDeleteTaskError(String message);

    void onLoading(boolean isLoading);
}
