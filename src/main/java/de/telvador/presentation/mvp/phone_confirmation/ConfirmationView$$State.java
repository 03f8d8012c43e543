/*
 * Moxy view state for ConfirmationView. Each call is wrapped in a command holding its arguments
 * and recorded in mViewCommands, then forwarded to every attached view. With no view attached, the
 * call returns after recording, and the queued commands are applied through their apply methods
 * when a view attaches. All five commands use AddToEndStrategy, so each call is appended instead
 * of replacing an earlier one.
 */
package de.telvador.presentation.mvp.phone_confirmation;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class ConfirmationView$$State extends MvpViewState<ConfirmationView> implements ConfirmationView {

    @Override
    public void showPhoneScreen() {
        ConfirmationView$$State.ShowPhoneScreenCommand showPhoneScreenCommand = new ConfirmationView$$State.ShowPhoneScreenCommand();
        // Recording comes before the no-view check, so the call is kept for replay even when
        // nothing is attached.
        mViewCommands.beforeApply(showPhoneScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (ConfirmationView view : mViews) {
            view.showPhoneScreen();
        }

        // Lets the strategy adjust the queue once every attached view has been called.
        mViewCommands.afterApply(showPhoneScreenCommand);
    }

    /**
     * Replays the phone screen on a view that attaches after the call.
     */
    public class ShowPhoneScreenCommand extends ViewCommand<ConfirmationView> {
        ShowPhoneScreenCommand() {
            super("showPhoneScreen", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmationView mvpView) {
            mvpView.showPhoneScreen();
        }
    }

    @Override
    public void showCodeScreen() {
        ConfirmationView$$State.ShowCodeScreenCommand showCodeScreenCommand = new ConfirmationView$$State.ShowCodeScreenCommand();
        mViewCommands.beforeApply(showCodeScreenCommand);

        if (hasNotView()) {
            return;
        }

        for (ConfirmationView view : mViews) {
            view.showCodeScreen();
        }

        mViewCommands.afterApply(showCodeScreenCommand);
    }

    public class ShowCodeScreenCommand extends ViewCommand<ConfirmationView> {
        ShowCodeScreenCommand() {
            super("showCodeScreen", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmationView mvpView) {
            mvpView.showCodeScreen();
        }
    }

    @Override
    public void showPreCodeAlert(String phone) {
        // The phone is captured in the command, so a replay shows the number from that call.
        ConfirmationView$$State.ShowPreCodeAlertCommand showPreCodeAlertCommand = new ConfirmationView$$State.ShowPreCodeAlertCommand(phone);
        mViewCommands.beforeApply(showPreCodeAlertCommand);

        if (hasNotView()) {
            return;
        }

        for (ConfirmationView view : mViews) {
            view.showPreCodeAlert(phone);
        }

        mViewCommands.afterApply(showPreCodeAlertCommand);
    }

    /**
     * Because it is appended, each requestCode call adds one more alert, and all of them are
     * replayed to a newly attached view.
     */
    public class ShowPreCodeAlertCommand extends ViewCommand<ConfirmationView> {
        public final String phone;

        ShowPreCodeAlertCommand(String phone) {
            super("showPreCodeAlert", AddToEndStrategy.class);
            this.phone = phone;
        }

        @Override
        public void apply(ConfirmationView mvpView) {
            mvpView.showPreCodeAlert(phone);
        }
    }

    @Override
    public void onRequestCodeError() {
        ConfirmationView$$State.OnRequestCodeErrorCommand onRequestCodeErrorCommand = new ConfirmationView$$State.OnRequestCodeErrorCommand();
        mViewCommands.beforeApply(onRequestCodeErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (ConfirmationView view : mViews) {
            view.onRequestCodeError();
        }

        mViewCommands.afterApply(onRequestCodeErrorCommand);
    }

    /**
     * Queued like the others, so a view that attaches later still sees the request error.
     */
    public class OnRequestCodeErrorCommand extends ViewCommand<ConfirmationView> {
        OnRequestCodeErrorCommand() {
            super("onRequestCodeError", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmationView mvpView) {
            mvpView.onRequestCodeError();
        }
    }

    @Override
    public void onConfirmationComplete() {
        ConfirmationView$$State.OnConfirmationCompleteCommand onConfirmationCompleteCommand = new ConfirmationView$$State.OnConfirmationCompleteCommand();
        mViewCommands.beforeApply(onConfirmationCompleteCommand);

        if (hasNotView()) {
            return;
        }

        for (ConfirmationView view : mViews) {
            view.onConfirmationComplete();
        }

        mViewCommands.afterApply(onConfirmationCompleteCommand);
    }

    public class OnConfirmationCompleteCommand extends ViewCommand<ConfirmationView> {
        OnConfirmationCompleteCommand() {
            super("onConfirmationComplete", AddToEndStrategy.class);
        }

        @Override
        public void apply(ConfirmationView mvpView) {
            mvpView.onConfirmationComplete();
        }
    }
}
