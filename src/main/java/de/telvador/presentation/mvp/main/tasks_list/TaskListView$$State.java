/*
 * Records every call made on a task-list view as a command and passes it on to each view that is
 * currently attached, so a view that attaches later can still receive the calls it missed. Each
 * public method follows the same order. It builds its command and hands it to the inherited
 * command queue. It stops if no view is attached. Otherwise it calls the same method on all
 * attached views and then reports the command as applied. All commands use the append-at-end
 * strategy, so the queue keeps them in call order, with duplicates included.
 */
package de.telvador.presentation.mvp.main.tasks_list;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.YMApiTask;

import java.util.List;

/**
 * The presenter talks to this object instead of the real view; mViews and mViewCommands are
 * inherited from the base view state.
 */
public class TaskListView$$State extends MvpViewState<de.telvador.presentation.mvp.main.tasks_list.TaskListView> implements de.telvador.presentation.mvp.main.tasks_list.TaskListView {
    @Override
    public void onEmptyList() {
        // The command is built even when no view is attached, because it has to be queued for
        // later replay.
        OnEmptyListCommand command = new OnEmptyListCommand();
        // The command is queued before the attached-view check. If it were moved below the early
        // return, calls made while the screen is detached would be dropped, and a view that
        // reattaches would never see them.
        mViewCommands.beforeApply(command);
        // With no view attached, the call ends here; the command stays queued and is replayed when
        // a view attaches.
        if (hasNotView()) {
            return;
        }
        // Attached views get the call directly here; the command's apply method is only used when
        // queued commands are replayed.
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.onEmptyList();
        }
        // Reached only when at least one view got the call; with the append-at-end strategy this
        // step leaves the queue unchanged.
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideRefresher() {
        HideRefresherCommand command = new HideRefresherCommand();
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.hideRefresher();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onTaskStatusUpdated(long id, String status) {
        // Both the task id and the status text are stored in the command, so a replay repeats the
        // exact same status update.
        OnTaskStatusUpdatedCommand command = new OnTaskStatusUpdatedCommand(id, status);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.onTaskStatusUpdated(id, status);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onMyTasksLoaded(List<YMApiTask> taskList) {
        // The command keeps the caller's list reference as given. Any later change to that list
        // also shows up when the command is replayed.
        OnMyTasksLoadedCommand command = new OnMyTasksLoadedCommand(taskList);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.onMyTasksLoaded(taskList);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onStartLoadingFromNetwork() {
        OnStartLoadingFromNetworkCommand command = new OnStartLoadingFromNetworkCommand();
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.onStartLoadingFromNetwork();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onRespondedTasksLoaded(List<YMApiTask> taskList) {
        // Responded tasks go through their own command and view method, so a replay delivers both
        // lists, each to its own method.
        OnRespondedTasksLoadedCommand command = new OnRespondedTasksLoadedCommand(taskList);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.onRespondedTasksLoaded(taskList);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onUnauthorized() {
        OnUnauthorizedCommand command = new OnUnauthorizedCommand();
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.onUnauthorized();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void hideProgressDialog() {
        HideProgressDialogCommand command = new HideProgressDialogCommand();
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.hideProgressDialog();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onDeleteTaskError(String message) {
        // The message is passed on unchanged; a null message is queued and forwarded as null.
        OnDeleteTaskErrorCommand command = new OnDeleteTaskErrorCommand(message);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.onDeleteTaskError(message);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void updateCounter(int count) {
        // Each call appends a new command. For example, updateCounter(3) then updateCounter(5)
        // leaves two commands, so a reattached view gets 3 and then 5 and ends on 5.
        UpdateCounterCommand command = new UpdateCounterCommand(count);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.updateCounter(count);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onDeleteTask(long id) {
        // The id is stored so that a replay repeats the same onDeleteTask(id) call on a newly
        // attached view.
        OnDeleteTaskCommand command = new OnDeleteTaskCommand(id);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_list.TaskListView view : mViews) {
            view.onDeleteTask(id);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each nested command class stores the arguments of one view call and repeats that call in
     * apply when the queue replays it to a view.
     */
    public class OnEmptyListCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        OnEmptyListCommand() {
            // The first argument tags the command with the view method's name; AddToEndStrategy
            // makes the queue append it after every earlier command.
            super("onEmptyList", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.onEmptyList();
        }
    }

    public class HideRefresherCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        HideRefresherCommand() {
            super("hideRefresher", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.hideRefresher();
        }
    }

    public class OnTaskStatusUpdatedCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        /**
         * The fields are final, so the id and status are fixed at call time and cannot differ
         * between the live call and a replay.
         */
        public final long id;

        public final String status;

        OnTaskStatusUpdatedCommand(long id, String status) {
            super("onTaskStatusUpdated", AddToEndStrategy.class);
            this.id = id;
            this.status = status;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.onTaskStatusUpdated(id, status);
        }
    }

    public class OnMyTasksLoadedCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        public final List<YMApiTask> tasks;

        OnMyTasksLoadedCommand(List<YMApiTask> tasks) {
            super("onMyTasksLoaded", AddToEndStrategy.class);
            // The list is stored without being copied.
            this.tasks = tasks;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.onMyTasksLoaded(tasks);
        }
    }

    public class OnStartLoadingFromNetworkCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        OnStartLoadingFromNetworkCommand() {
            super("onStartLoadingFromNetwork", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.onStartLoadingFromNetwork();
        }
    }

    public class OnRespondedTasksLoadedCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        public final List<YMApiTask> tasks;

        OnRespondedTasksLoadedCommand(List<YMApiTask> tasks) {
            super("onRespondedTasksLoaded", AddToEndStrategy.class);
            this.tasks = tasks;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.onRespondedTasksLoaded(tasks);
        }
    }

    public class OnUnauthorizedCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        OnUnauthorizedCommand() {
            super("onUnauthorized", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.onUnauthorized();
        }
    }

    public class HideProgressDialogCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        HideProgressDialogCommand() {
            super("hideProgressDialog", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.hideProgressDialog();
        }
    }

    public class OnDeleteTaskErrorCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        /**
         * Holds the message argument of onDeleteTaskError under a different name.
         */
        public final String errorMessage;

        OnDeleteTaskErrorCommand(String errorMessage) {
            super("onDeleteTaskError", AddToEndStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.onDeleteTaskError(errorMessage);
        }
    }

    public class UpdateCounterCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        public final int count;

        UpdateCounterCommand(int count) {
            super("updateCounter", AddToEndStrategy.class);
            // Replay hands back exactly the count given at call time, even if newer counts were
            // queued after it.
            this.count = count;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.updateCounter(count);
        }
    }

    public class OnDeleteTaskCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_list.TaskListView> {
        /**
         * Holds the id argument of onDeleteTask under a different field name.
         */
        public final long taskId;

        OnDeleteTaskCommand(long taskId) {
            super("onDeleteTask", AddToEndStrategy.class);
            this.taskId = taskId;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_list.TaskListView view) {
            view.onDeleteTask(taskId);
        }
    }
}
