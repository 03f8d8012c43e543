/*
 * Moxy view state for CreateTaskView. Each call becomes a command holding its arguments and is
 * recorded in mViewCommands before it reaches every attached view. When no view is attached,
 * recording is all that happens, and the commands are replayed through apply once a view attaches.
 * All five commands use AddToEndStrategy, so every call is appended and replayed in order.
 */
package de.telvador.presentation.mvp.task;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.YMApiTask;

public class CreateTaskView$$State extends MvpViewState<CreateTaskView> implements CreateTaskView {
    @Override
    public void isLoading(Boolean isLoading) {
        final CreateTaskView$$State.IsLoadingCommand isLoadingCommand =
                new CreateTaskView$$State.IsLoadingCommand(isLoading);
        // Recorded before the no-view check so a detached page still gets the call on replay.
        mViewCommands.beforeApply(isLoadingCommand);

        if (hasNotView()) {
            return;
        }

        for (CreateTaskView view : mViews) {
            view.isLoading(isLoading);
        }

        // Lets the strategy adjust the queue after every attached view has been called.
        mViewCommands.afterApply(isLoadingCommand);
    }

    /**
     * Each loading change is queued. For example, true then false replays to a new view as true
     * then false, ending in the not-loading state.
     */
    public class IsLoadingCommand extends ViewCommand<CreateTaskView> {
        public final Boolean isLoading;

        IsLoadingCommand(Boolean isLoading) {
            super("isLoading", AddToEndStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(CreateTaskView mvpView) {
            mvpView.isLoading(isLoading);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        final CreateTaskView$$State.OnErrorCommand onErrorCommand = new CreateTaskView$$State.OnErrorCommand(throwable);
        mViewCommands.beforeApply(onErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (CreateTaskView view : mViews) {
            view.onError(throwable);
        }

        mViewCommands.afterApply(onErrorCommand);
    }

    /**
     * Keeps the Throwable so the same error reaches a view on replay; earlier errors are replayed
     * too, because commands are appended.
     */
    public class OnErrorCommand extends ViewCommand<CreateTaskView> {
        public final Throwable throwable;

        OnErrorCommand(Throwable throwable) {
            super("onError", AddToEndStrategy.class);
            this.throwable = throwable;
        }

        @Override
        public void apply(CreateTaskView mvpView) {
            mvpView.onError(throwable);
        }
    }

    @Override
    public void onTaskLoaded(YMApiTask task) {
        final CreateTaskView$$State.OnTaskLoadedCommand onTaskLoadedCommand = new CreateTaskView$$State.OnTaskLoadedCommand(task);
        mViewCommands.beforeApply(onTaskLoadedCommand);

        if (hasNotView()) {
            return;
        }

        for (CreateTaskView view : mViews) {
            view.onTaskLoaded(task);
        }

        mViewCommands.afterApply(onTaskLoadedCommand);
    }

    /**
     * Each loaded task adds its own command, and they replay in call order.
     */
    public class OnTaskLoadedCommand extends ViewCommand<CreateTaskView> {
        public final YMApiTask task;

        OnTaskLoadedCommand(YMApiTask task) {
            super("onTaskLoaded", AddToEndStrategy.class);
            this.task = task;
        }

        @Override
        public void apply(CreateTaskView mvpView) {
            mvpView.onTaskLoaded(task);
        }
    }

    @Override
    public void onCandidatesEmpty(YMApiTask task) {
        final CreateTaskView$$State.OnCandidatesEmptyCommand onCandidatesEmproCommand =
                new CreateTaskView$$State.OnCandidatesEmptyCommand(task);
        mViewCommands.beforeApply(onCandidatesEmproCommand);

        if (hasNotView()) {
            return;
        }

        for (CreateTaskView view : mViews) {
            view.onCandidatesEmpty(task);
        }

        mViewCommands.afterApply(onCandidatesEmproCommand);
    }

    /**
     * Carries the task the empty result belongs to, so a replay can still show it.
     */
    public class OnCandidatesEmptyCommand extends ViewCommand<CreateTaskView> {
        public final YMApiTask task;

        OnCandidatesEmptyCommand(YMApiTask task) {
            super("onCandidatesEmpty", AddToEndStrategy.class);
            this.task = task;
        }

        @Override
        public void apply(CreateTaskView mvpView) {
            mvpView.onCandidatesEmpty(task);
        }
    }

    @Override
    public void onCandidatesExist() {
        final CreateTaskView$$State.OnCandidatesExistCommand onCandidatesExistCommand = new CreateTaskView$$State.OnCandidatesExistCommand();
        mViewCommands.beforeApply(onCandidatesExistCommand);

        if (hasNotView()) {
            return;
        }

        for (CreateTaskView view : mViews) {
            view.onCandidatesExist();
        }

        mViewCommands.afterApply(onCandidatesExistCommand);
    }

    public class OnCandidatesExistCommand extends ViewCommand<CreateTaskView> {
        OnCandidatesExistCommand() {
            super("onCandidatesExist", AddToEndStrategy.class);
        }

        @Override
        public void apply(CreateTaskView mvpView) {
            mvpView.onCandidatesExist();
        }
    }
}
