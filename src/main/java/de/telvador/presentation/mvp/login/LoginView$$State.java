/*
 * Queues each LoginView call as a command and forwards it to every attached view, using the chat
 * state's steps: enqueue through beforeApply, stop if no view is attached, call each view, then
 * afterApply. All three commands use AddToEndStrategy, so a sequence such as isLoading(true),
 * onLoginError(), isLoading(false) is replayed to a newly attached view in exactly that order.
 */
package de.telvador.presentation.mvp.login;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

public class LoginView$$State extends MvpViewState<LoginView> implements LoginView {

    /**
     * The boxed Boolean, including null, is passed unchanged to the command and to each view.
     */
    @Override
    public void isLoading(Boolean isLoading) {
        IsLoadingCommand isLoadingCommand = new IsLoadingCommand(isLoading);
        this.mViewCommands.beforeApply(isLoadingCommand);

        // While detached the call is kept only in the queue, to be replayed once a view attaches.
        if (hasNotView()) {
            return;
        }

        for (LoginView loginView : this.mViews) {
            loginView.isLoading(isLoading);
        }

        this.mViewCommands.afterApply(isLoadingCommand);
    }

    /**
     * Queued like the other calls, so a view that attaches after login succeeded still receives
     * it.
     */
    @Override
    public void onLoginSuccess() {
        OnLoginSuccessCommand onLoginSuccessCommand = new OnLoginSuccessCommand();
        this.mViewCommands.beforeApply(onLoginSuccessCommand);

        if (hasNotView()) {
            return;
        }

        for (LoginView loginView : this.mViews) {
            loginView.onLoginSuccess();
        }

        this.mViewCommands.afterApply(onLoginSuccessCommand);
    }

    @Override
    public void onLoginError() {
        OnLoginErrorCommand onLoginErrorCommand = new OnLoginErrorCommand();
        this.mViewCommands.beforeApply(onLoginErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (LoginView loginView : this.mViews) {
            loginView.onLoginError();
        }

        this.mViewCommands.afterApply(onLoginErrorCommand);
    }

    /**
     * Payload-free command; apply calls the view directly, so replay does not queue it again.
     */
    public class OnLoginErrorCommand
            extends ViewCommand<LoginView> {

        OnLoginErrorCommand() {
            super("onLoginError", AddToEndStrategy.class);
        }

        @Override
        public void apply(LoginView view) {
            view.onLoginError();
        }
    }

    public class OnLoginSuccessCommand
            extends ViewCommand<LoginView> {

        OnLoginSuccessCommand() {
            super("onLoginSuccess", AddToEndStrategy.class);
        }

        @Override
        public void apply(LoginView view) {
            view.onLoginSuccess();
        }
    }

    public class IsLoadingCommand
            extends ViewCommand<LoginView> {

        /**
         * Each command keeps its own flag, so replay shows every loading change in turn rather
         * than only the latest.
         */
        public final Boolean isLoading;

        IsLoadingCommand(Boolean isLoading) {
            super("isLoading", AddToEndStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(LoginView view) {
            view.isLoading(this.isLoading);
        }
    }
}
