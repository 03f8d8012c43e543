/*
 * Queues each call made on the own-task list view as a command and forwards it to all attached
 * views. The queued commands are kept so they can be replayed to a view that attaches later. Every
 * method builds the command, queues it, returns early if no view is attached, calls each attached
 * view, then reports the command as applied. All seven commands use the append-at-end strategy, so
 * a replay repeats the calls in the order they were made, including repeated loading flags and
 * errors.
 */
package de.telvador.presentation.mvp.main.tasks_lists_my;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.YMApiTask;

import java.util.List;

/**
 * The presenter's view-state provider creates this class, so getViewState() in that presenter
 * returns an instance of it.
 */
public class TaskListMyTaskView$$State extends MvpViewState<de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView> implements de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView {
    @Override
    public void onTaskStatusUpdated(long id, String status) {
        OnTaskStatusUpdatedCommand command = new OnTaskStatusUpdatedCommand(id, status);
        // Queued before the view check, so a status change made while no view is attached still
        // reaches the view once it attaches.
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view : mViews) {
            view.onTaskStatusUpdated(id, status);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onMyTasksLoaded(List<YMApiTask> taskList) {
        // The command keeps the task list by reference; it does not copy it.
        OnMyTasksLoadedCommand command = new OnMyTasksLoadedCommand(taskList);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view : mViews) {
            view.onMyTasksLoaded(taskList);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onLogin() {
        // onLogin is queued like every other call, so a view that attaches later receives it after
        // all commands queued before it.
        OnLoginCommand command = new OnLoginCommand();
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view : mViews) {
            view.onLogin();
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
        for (de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view : mViews) {
            view.onUnauthorized();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onErrorTask(String message) {
        // The message ends up in a field named errorCode; the view receives the same string either
        // way.
        OnErrorTaskCommand command = new OnErrorTaskCommand(message);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view : mViews) {
            view.onErrorTask(message);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onDeleteTaskError(String message) {
        OnDeleteTaskErrorCommand command = new OnDeleteTaskErrorCommand(message);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view : mViews) {
            view.onDeleteTaskError(message);
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onLoading(boolean isLoading) {
        // For example, onLoading(true) followed by onLoading(false) queues two commands. A view
        // attached afterwards receives true and then false, so it ends in the not-loading state.
        OnLoadingCommand command = new OnLoadingCommand(isLoading);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view : mViews) {
            view.onLoading(isLoading);
        }
        mViewCommands.afterApply(command);
    }

    /**
     * Each nested class captures the arguments of one view call and repeats that call in apply
     * when the queue replays it.
     */
    public class OnLoadingCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView> {
        public final boolean isLoading;

        OnLoadingCommand(boolean isLoading) {
            // The tag is the view method's name, and AddToEndStrategy appends the command after
            // all earlier ones instead of replacing any.
            super("onLoading", AddToEndStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view) {
            view.onLoading(isLoading);
        }
    }

    public class OnDeleteTaskErrorCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView> {
        public final String errorMessage;

        OnDeleteTaskErrorCommand(String errorMessage) {
            super("onDeleteTaskError", AddToEndStrategy.class);
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view) {
            view.onDeleteTaskError(errorMessage);
        }
    }

    public class OnErrorTaskCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView> {
        public final String errorCode;

        /**
         * The constructor argument is the message that was passed to onErrorTask.
         */
        OnErrorTaskCommand(String errorCode) {
            super("onErrorTask", AddToEndStrategy.class);
            this.errorCode = errorCode;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view) {
            view.onErrorTask(errorCode);
        }
    }

    public class OnUnauthorizedCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView> {
        OnUnauthorizedCommand() {
            super("onUnauthorized", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view) {
            view.onUnauthorized();
        }
    }

    public class OnLoginCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView> {
        OnLoginCommand() {
            super("onLogin", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view) {
            view.onLogin();
        }
    }

    public class OnMyTasksLoadedCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView> {
        public final List<YMApiTask> tasks;

        OnMyTasksLoadedCommand(List<YMApiTask> tasks) {
            super("onMyTasksLoaded", AddToEndStrategy.class);
            this.tasks = tasks;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view) {
            view.onMyTasksLoaded(tasks);
        }
    }

    public class OnTaskStatusUpdatedCommand extends ViewCommand<de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView> {
        public final long id;

        public final String status;

        /**
         * The id and status are fixed at construction, so a replay sends exactly the values from
         * the original call.
         */
        OnTaskStatusUpdatedCommand(long id, String status) {
            super("onTaskStatusUpdated", AddToEndStrategy.class);
            this.id = id;
            this.status = status;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView view) {
            view.onTaskStatusUpdated(id, status);
        }
    }
}
