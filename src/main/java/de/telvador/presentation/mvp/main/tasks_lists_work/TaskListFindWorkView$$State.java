/*
 * Records and forwards each TaskListFindWorkView call made by the presenter. Each interface method
 * wraps its arguments in a matching inner command. It hands that command to the queue inherited
 * from MvpViewState before it touches any view. It then calls the same method on each attached
 * view and reports the call as applied. All commands use AddToEndStrategy, so they stay queued in
 * call order and are replayed onto a view that attaches later; calls made while no view is
 * attached are not lost.
 */
package de.telvador.presentation.mvp.main.tasks_lists_work;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.YMApiTask;

import java.util.List;

/**
 * Acts as the view on the presenter's side, so the presenter can call view methods whether or not
 * a view is attached.
 */
public class TaskListFindWorkView$$State extends MvpViewState<TaskListFindWorkView> implements TaskListFindWorkView {
  @Override
  public void onRespondedTasksLoaded(List<YMApiTask> data) {
    OnRespondedTasksLoadedCommand command = new OnRespondedTasksLoadedCommand(data);
    // The command is queued before the attachment check, so a call made with no view attached is
    // still replayed when one attaches.
    mViewCommands.beforeApply(command);
    // With no view attached the method stops here; the call lives only in the queue and afterApply
    // is skipped.
    if (hasNotView()) return;
    // Each attached view receives the same list reference; nothing here copies it.
    for(TaskListFindWorkView view : mViews) {
      view.onRespondedTasksLoaded(data);
    }
    // afterApply lets the strategy prune the queue after delivery; AddToEndStrategy leaves the
    // command in place.
    mViewCommands.afterApply(command);
  }

  @Override
  public void showProgress() {
    ShowProgressCommand command = new ShowProgressCommand();
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.showProgress();
    }
    mViewCommands.afterApply(command);
  }

  @Override
  public void hideProgress() {
    HideProgressCommand command = new HideProgressCommand();
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.hideProgress();
    }
    mViewCommands.afterApply(command);
  }

  @Override
  public void hideProgressDialog() {
    HideProgressDialogCommand command = new HideProgressDialogCommand();
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.hideProgressDialog();
    }
    mViewCommands.afterApply(command);
  }

  @Override
  public void updateCounter(int taskSizeFromList) {
    // The count is stored in the command, so a replay shows the value from this call; after
    // several calls all counts stay queued and a newly attached view runs through them in order,
    // ending on the latest.
    UpdateCounterCommand command = new UpdateCounterCommand(taskSizeFromList);
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.updateCounter(taskSizeFromList);
    }
    mViewCommands.afterApply(command);
  }

  @Override
  public void onUnauthorized() {
    OnUnauthorizedCommand command = new OnUnauthorizedCommand();
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.onUnauthorized();
    }
    mViewCommands.afterApply(command);
  }

  @Override
  public void onStartLoadingFromNetwork() {
    OnStartLoadingFromNetworkCommand command = new OnStartLoadingFromNetworkCommand();
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.onStartLoadingFromNetwork();
    }
    mViewCommands.afterApply(command);
  }

  @Override
  public void onLogin() {
    OnLoginCommand command = new OnLoginCommand();
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.onLogin();
    }
    mViewCommands.afterApply(command);
  }

  @Override
  public void onErrorTask(String errorCode) {
    // The error code string is passed through unchanged, null included.
    OnErrorTaskCommand command = new OnErrorTaskCommand(errorCode);
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.onErrorTask(errorCode);
    }
    mViewCommands.afterApply(command);
  }

  @Override
  public void onTaskStatusUpdated(long taskId, String status) {
    // The task id and status are captured together, so a replay updates the same task with the
    // same status.
    OnTaskStatusUpdatedCommand command = new OnTaskStatusUpdatedCommand(taskId, status);
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.onTaskStatusUpdated(taskId, status);
    }
    mViewCommands.afterApply(command);
  }

  @Override
  public void hideRefresher() {
    HideRefresherCommand command = new HideRefresherCommand();
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.hideRefresher();
    }
    mViewCommands.afterApply(command);
  }

  @Override
  public void onEmptyList() {
    OnEmptyListCommand command = new OnEmptyListCommand();
    mViewCommands.beforeApply(command);
    if (hasNotView()) return;
    for(TaskListFindWorkView view : mViews) {
      view.onEmptyList();
    }
    mViewCommands.afterApply(command);
  }

  /**
   * Each command class below holds the arguments of one view method and re-issues that call in
   * apply, which the queue uses when replaying onto a newly attached view.
   */
  public class ShowProgressCommand extends ViewCommand<TaskListFindWorkView> {
    ShowProgressCommand() {
      // The tag is the method name; AddToEndStrategy appends regardless of tag, so repeated show
      // and hide calls all replay in the order they were made.
      super("showProgress", AddToEndStrategy.class);
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.showProgress();
    }
  }

  public class HideProgressCommand extends ViewCommand<TaskListFindWorkView> {
    HideProgressCommand() {
      super("hideProgress", AddToEndStrategy.class);
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.hideProgress();
    }
  }

  public class UpdateCounterCommand extends ViewCommand<TaskListFindWorkView> {
    /**
     * Final, so a queued command replays exactly the value it was created with.
     */
    public final int count;

    UpdateCounterCommand(int count) {
      super("updateCounter", AddToEndStrategy.class);
      this.count = count;
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.updateCounter(count);
    }
  }

  public class HideProgressDialogCommand extends ViewCommand<TaskListFindWorkView> {
    HideProgressDialogCommand() {
      super("hideProgressDialog", AddToEndStrategy.class);
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.hideProgressDialog();
    }
  }

  public class OnUnauthorizedCommand extends ViewCommand<TaskListFindWorkView> {
    OnUnauthorizedCommand() {
      super("onUnauthorized", AddToEndStrategy.class);
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.onUnauthorized();
    }
  }

  public class OnRespondedTasksLoadedCommand extends ViewCommand<TaskListFindWorkView> {
    /**
     * Holds the caller's list itself, so changes made to that list after the call also appear in a
     * later replay.
     */
    public final List<YMApiTask> tasks;

    OnRespondedTasksLoadedCommand(List<YMApiTask> tasks) {
      super("onRespondedTasksLoaded", AddToEndStrategy.class);
      this.tasks = tasks;
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.onRespondedTasksLoaded(tasks);
    }
  }

  public class OnStartLoadingFromNetworkCommand extends ViewCommand<TaskListFindWorkView> {
    OnStartLoadingFromNetworkCommand() {
      super("onStartLoadingFromNetwork", AddToEndStrategy.class);
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.onStartLoadingFromNetwork();
    }
  }

  public class OnLoginCommand extends ViewCommand<TaskListFindWorkView> {
    OnLoginCommand() {
      super("onLogin", AddToEndStrategy.class);
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.onLogin();
    }
  }

  public class OnErrorTaskCommand extends ViewCommand<TaskListFindWorkView> {
    public final String errorCode;

    OnErrorTaskCommand(String errorCode) {
      super("onErrorTask", AddToEndStrategy.class);
      this.errorCode = errorCode;
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.onErrorTask(errorCode);
    }
  }

  /**
   * Carries two values, and apply passes them back in the same order as the interface method takes
   * them.
   */
  public class OnTaskStatusUpdatedCommand extends ViewCommand<TaskListFindWorkView> {
    public final long id;

    public final String status;

    OnTaskStatusUpdatedCommand(long id, String status) {
      super("onTaskStatusUpdated", AddToEndStrategy.class);
      this.id = id;
      this.status = status;
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.onTaskStatusUpdated(id, status);
    }
  }

  public class HideRefresherCommand extends ViewCommand<TaskListFindWorkView> {
    HideRefresherCommand() {
      super("hideRefresher", AddToEndStrategy.class);
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.hideRefresher();
    }
  }

  /**
   * Later onRespondedTasksLoaded commands do not remove queued onEmptyList ones, so a replay runs
   * both in their original order.
   */
  public class OnEmptyListCommand extends ViewCommand<TaskListFindWorkView> {
    OnEmptyListCommand() {
      super("onEmptyList", AddToEndStrategy.class);
    }

    @Override
    public void apply(TaskListFindWorkView mvpView) {
      mvpView.onEmptyList();
    }
  }
}
