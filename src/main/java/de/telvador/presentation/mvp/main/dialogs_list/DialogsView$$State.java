/*
 * Records each DialogsView call as a command and forwards it to every attached view, so Moxy can
 * replay the calls to views that attach later. Every method follows the same path: build the
 * command, hand it to the command queue, return early when no view is attached, call each view,
 * then notify the queue. All six commands use AddToEndStrategy, which appends each call to the
 * queue and keeps it, so repeated loading or badge updates are all replayed in order.
 */
package de.telvador.presentation.mvp.main.dialogs_list;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.YMApiDialog;

import java.util.List;

public class DialogsView$$State extends MvpViewState<DialogsView> implements DialogsView {
    public class OnLoadingCommand extends ViewCommand<DialogsView> {
        /**
         * Captured value that apply passes back to a view on replay.
         */
        public final boolean isLoading;

        OnLoadingCommand(boolean isLoading) {
            super("onLoading", AddToEndStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(DialogsView mvpView) {
            mvpView.onLoading(this.isLoading);
        }
    }

    @Override
    public void onLoading(boolean isLoading) {
        DialogsView$$State.OnLoadingCommand command = new DialogsView$$State.OnLoadingCommand(isLoading);
        // Queued before the view check, so the call is kept and replayed even when no view is
        // attached yet.
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DialogsView mView: mViews) {
            mView.onLoading(isLoading);
        }
        // Called only after delivery to live views; the early return above skips it.
        mViewCommands.afterApply(command);
    }

    public class OnUpdateBadgeCountCommand extends ViewCommand<DialogsView> {
        public final int count;

        OnUpdateBadgeCountCommand(int count) {
            super("onUpdateBadgeCount", AddToEndStrategy.class);
            this.count = count;
        }

        @Override
        public void apply(DialogsView mvpView) {
            mvpView.onUpdateBadgeCount(this.count);
        }
    }

    @Override
    public void onUpdateBadgeCount(int count) {
        // Badge values are queued in call order, so the last one replayed is the current count.
        DialogsView$$State.OnUpdateBadgeCountCommand command = new DialogsView$$State.OnUpdateBadgeCountCommand(count);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DialogsView mView: mViews) {
            mView.onUpdateBadgeCount(count);
        }
        mViewCommands.afterApply(command);
    }

    public class OnDialogsLoadedCommand extends ViewCommand<DialogsView> {
        public final List<YMApiDialog> dialogs;

        OnDialogsLoadedCommand(List<YMApiDialog> dialogs) {
            super("onDialogsLoaded", AddToEndStrategy.class);
            // Keeps the list reference, not a copy, so if the caller changes the list in place, a
            // replay shows the list as it is at replay time.
            this.dialogs = dialogs;
        }

        @Override
        public void apply(DialogsView mvpView) {
            mvpView.onDialogsLoaded(this.dialogs);
        }
    }

    @Override
    public void onDialogsLoaded(List<YMApiDialog> dialogs) {
        // Each list push is queued separately, so a newly attached view receives every earlier
        // list in turn.
        DialogsView$$State.OnDialogsLoadedCommand command = new DialogsView$$State.OnDialogsLoadedCommand(dialogs);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DialogsView mView: mViews) {
            mView.onDialogsLoaded(dialogs);
        }
        mViewCommands.afterApply(command);
    }

    public class OnEmptyListCommand extends ViewCommand<DialogsView> {
        OnEmptyListCommand() {
            super("onEmptyList", AddToEndStrategy.class);
        }

        @Override
        public void apply(DialogsView mvpView) {
            mvpView.onEmptyList();
        }
    }

    @Override
    public void onEmptyList() {
        // Carries no data; only the fact that the list was empty is queued.
        DialogsView$$State.OnEmptyListCommand command = new DialogsView$$State.OnEmptyListCommand();
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DialogsView mView: mViews) {
            mView.onEmptyList();
        }
        mViewCommands.afterApply(command);
    }

    public class OnDialodsErrorCommand extends ViewCommand<DialogsView> {
        public final String errorCode;
        public final String errorMessage;

        OnDialodsErrorCommand(String errorCode, String errorMessage) {
            super("onDialodsError", AddToEndStrategy.class);
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(DialogsView mvpView) {
            mvpView.onDialodsError(this.errorCode, this.errorMessage);
        }
    }

    @Override
    public void onDialodsError(String errorCode, String errorMessage) {
        // Code and message are both stored, so a replayed error shows the same text.
        DialogsView$$State.OnDialodsErrorCommand command = new DialogsView$$State.OnDialodsErrorCommand(errorCode, errorMessage);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DialogsView mView: mViews) {
            mView.onDialodsError(errorCode, errorMessage);
        }
        mViewCommands.afterApply(command);
    }

    public class OnLoginCommand extends ViewCommand<DialogsView> {
        OnLoginCommand() {
            super("onLogin", AddToEndStrategy.class);
        }

        @Override
        public void apply(DialogsView mvpView) {
            mvpView.onLogin();
        }
    }

    @Override
    public void onLogin() {
        // Login navigation is queued too, so a view that attaches after logout is still sent to
        // login.
        DialogsView$$State.OnLoginCommand command = new DialogsView$$State.OnLoginCommand();
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (DialogsView mView: mViews) {
            mView.onLogin();
        }
        mViewCommands.afterApply(command);
    }
}
