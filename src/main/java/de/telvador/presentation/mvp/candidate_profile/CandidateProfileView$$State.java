/*
 * Acts as CandidateProfileView for the presenter: each interface call is wrapped in a command
 * object and recorded in mViewCommands. The command is then delivered to every view currently in
 * mViews. beforeApply records the command before the no-view check, so calls made while nothing is
 * attached stay queued for views that attach later. afterApply runs only when views were present.
 * Every command uses AddToEndStrategy, so repeated calls pile up in order rather than replacing
 * one another.
 */
package de.telvador.presentation.mvp.candidate_profile;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.Iterator;

public class CandidateProfileView$$State extends MvpViewState<CandidateProfileView> implements CandidateProfileView {

    /**
     * Records the user before delivering, so a view that attaches after the load still receives
     * it.
     */
    @Override
    public void onProfileLoaded(final YMApiUser user) {
        OnProfileLoadedCommand onProfileLoadedCommand = new OnProfileLoadedCommand(user);
        this.mViewCommands.beforeApply(onProfileLoadedCommand);


        // With no view attached, the command lives only in the queue; this return also skips
        // afterApply.
        if (this.hasNotView()) {
            return;
        }

        // Delivers the call to every attached view in turn, in the order the library's view
        // collection iterates.
        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onProfileLoaded(user);
        }

        // Under AddToEndStrategy, afterApply leaves the command in the queue, so it is replayed to
        // views that attach later.
        this.mViewCommands.afterApply(onProfileLoadedCommand);
    }

    /**
     * Same record-then-deliver sequence; the command carries only its tag, since the call has no
     * arguments.
     */
    @Override
    public void onProfileNotExist() {
        OnProfileNotExistCommand onProfileNotExistCommand = new OnProfileNotExistCommand();
        this.mViewCommands.beforeApply(onProfileNotExistCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onProfileNotExist();
        }

        this.mViewCommands.afterApply(onProfileNotExistCommand);
    }

    @Override
    public void onAction(final String type, final long taskId) {
        // Captures both values, so a replay re-sends the same pair; a call with taskId 42 is
        // replayed with 42.
        OnActionCommand onActionCommand = new OnActionCommand(type, taskId);
        this.mViewCommands.beforeApply(onActionCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onAction(type, taskId);
        }

        this.mViewCommands.afterApply(onActionCommand);
    }

    @Override
    public void onActionError(final YMError error, final String type) {
        // Stores the YMError reference itself, so a replay delivers the same object in whatever
        // state it is in by then.
        OnActionErrorCommand onActionErrorCommand = new OnActionErrorCommand(error, type);
        this.mViewCommands.beforeApply(onActionErrorCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onActionError(error, type);
        }

        this.mViewCommands.afterApply(onActionErrorCommand);
    }

    @Override
    public void onInitMenu(final boolean emailsEnabled) {
        // The flag is fixed in the command, so a replay restores the menu with the value from this
        // call, not a newer one.
        OnInitMenuCommand onInitMenuCommand = new OnInitMenuCommand(emailsEnabled);
        this.mViewCommands.beforeApply(onInitMenuCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onInitMenu(emailsEnabled);
        }

        this.mViewCommands.afterApply(onInitMenuCommand);
    }

    @Override
    public void onLogin(final String type) {
        // The type string is kept in the command and passed back unchanged on replay.
        OnLoginCommand onLoginCommand = new OnLoginCommand(type);
        this.mViewCommands.beforeApply(onLoginCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onLogin(type);
        }

        this.mViewCommands.afterApply(onLoginCommand);
    }

    /**
     * Each call appends a new command, so three calls while detached replay as three setShowBadge
     * calls.
     */
    @Override
    public void setShowBadge() {
        SetShowBadgeCommand setShowBadgeCommand = new SetShowBadgeCommand();
        this.mViewCommands.beforeApply(setShowBadgeCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.setShowBadge();
        }

        this.mViewCommands.afterApply(setShowBadgeCommand);
    }

    /**
     * Every state is kept. If onLoading(true) and then onLoading(false) arrive while detached,
     * both replay in order and the view ends with loading false.
     */
    @Override
    public void onLoading(final boolean isLoading) {
        OnLoadingCommand onLoadingCommand = new OnLoadingCommand(isLoading);
        this.mViewCommands.beforeApply(onLoadingCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onLoading(isLoading);
        }

        this.mViewCommands.afterApply(onLoadingCommand);
    }

    /**
     * Invite success is queued like the others, so a view attaching after the invite still gets
     * onCandidateInvited.
     */
    @Override
    public void onCandidateInvited() {
        OnCandidateInvitedCommand onCandidateInvitedCommand = new OnCandidateInvitedCommand();
        this.mViewCommands.beforeApply(onCandidateInvitedCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onCandidateInvited();
        }

        this.mViewCommands.afterApply(onCandidateInvitedCommand);
    }

    /**
     * Approval success follows the same queue-then-deliver path as the invite.
     */
    @Override
    public void onCandidateApproved() {
        OnCandidateApprovedCommand onCandidateApprovedCommand = new OnCandidateApprovedCommand();
        this.mViewCommands.beforeApply(onCandidateApprovedCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onCandidateApproved();
        }

        this.mViewCommands.afterApply(onCandidateApprovedCommand);
    }

    /**
     * Invite failures are queued too, so every failure is replayed, including ones that later
     * succeeded on retry.
     */
    @Override
    public void onCandidateInvitedError() {
        OnCandidateInvitedErrorCommand onCandidateInvitedErrorCommand = new OnCandidateInvitedErrorCommand();
        this.mViewCommands.beforeApply(onCandidateInvitedErrorCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onCandidateInvitedError();
        }

        this.mViewCommands.afterApply(onCandidateInvitedErrorCommand);
    }

    /**
     * Approval failures are queued and replayed the same way as invite failures.
     */
    @Override
    public void onCandidateApprovedError() {
        OnCandidateApprovedErrorCommand onCandidateApprovedErrorCommand = new OnCandidateApprovedErrorCommand();
        this.mViewCommands.beforeApply(onCandidateApprovedErrorCommand);


        if (this.hasNotView()) {
            return;
        }

        Iterator<CandidateProfileView> iterator = this.mViews.iterator();

        while (iterator.hasNext()) {
            CandidateProfileView view = iterator.next();
            view.onCandidateApprovedError();
        }

        this.mViewCommands.afterApply(onCandidateApprovedErrorCommand);
    }

    /**
     * Each command passes the view method's name as its tag, along with the strategy class; apply
     * calls that method again on a given view.
     */
    public class OnCandidateApprovedErrorCommand extends ViewCommand<CandidateProfileView> {
        OnCandidateApprovedErrorCommand() {
            super("onCandidateApprovedError", AddToEndStrategy.class);
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onCandidateApprovedError();
        }
    }

    /**
     * Carries no data; replay repeats the argument-free call.
     */
    public class OnCandidateInvitedErrorCommand extends ViewCommand<CandidateProfileView> {
        OnCandidateInvitedErrorCommand() {
            super("onCandidateInvitedError", AddToEndStrategy.class);
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onCandidateInvitedError();
        }
    }

    public class OnCandidateApprovedCommand extends ViewCommand<CandidateProfileView> {
        OnCandidateApprovedCommand() {
            super("onCandidateApproved", AddToEndStrategy.class);
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onCandidateApproved();
        }
    }

    public class OnCandidateInvitedCommand extends ViewCommand<CandidateProfileView> {
        OnCandidateInvitedCommand() {
            super("onCandidateInvited", AddToEndStrategy.class);
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onCandidateInvited();
        }
    }

    /**
     * isLoading is final, so the replayed value is always the one passed when the command was
     * built.
     */
    public class OnLoadingCommand extends ViewCommand<CandidateProfileView> {
        public final boolean isLoading;

        OnLoadingCommand(boolean isLoading) {
            super("onLoading", AddToEndStrategy.class);
            this.isLoading = isLoading;
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onLoading(this.isLoading);
        }
    }

    public class SetShowBadgeCommand extends ViewCommand<CandidateProfileView> {
        SetShowBadgeCommand() {
            super("setShowBadge", AddToEndStrategy.class);
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.setShowBadge();
        }
    }

    /**
     * Holds only the type string for replay.
     */
    public class OnLoginCommand extends ViewCommand<CandidateProfileView> {
        public final String type;

        OnLoginCommand(String type) {
            super("onLogin", AddToEndStrategy.class);
            this.type = type;
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onLogin(this.type);
        }
    }

    /**
     * Keeps the flag given when it was built.
     */
    public class OnInitMenuCommand extends ViewCommand<CandidateProfileView> {
        public final boolean emailsEnabled;

        OnInitMenuCommand(boolean emailsEnabled) {
            super("onInitMenu", AddToEndStrategy.class);
            this.emailsEnabled = emailsEnabled;
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onInitMenu(this.emailsEnabled);
        }
    }

    /**
     * Both fields are public final and are set once, in the constructor.
     */
    public class OnActionErrorCommand extends ViewCommand<CandidateProfileView> {
        public final YMError error;
        public final String type;

        OnActionErrorCommand(YMError error, String type) {
            super("onActionError", AddToEndStrategy.class);
            this.error = error;
            this.type = type;
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onActionError(this.error, this.type);
        }
    }

    /**
     * Keeps type and taskId together, so they cannot drift apart between the original call and a
     * replay.
     */
    public class OnActionCommand extends ViewCommand<CandidateProfileView> {
        public final String type;
        public final long taskId;

        OnActionCommand(String type, long taskId) {
            super("onAction", AddToEndStrategy.class);
            this.type = type;
            this.taskId = taskId;
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onAction(this.type, this.taskId);
        }
    }

    public class OnProfileNotExistCommand extends ViewCommand<CandidateProfileView> {
        OnProfileNotExistCommand() {
            super("onProfileNotExist", AddToEndStrategy.class);
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onProfileNotExist();
        }
    }

    /**
     * Holds the user reference that onProfileLoaded is called with again on each replay.
     */
    public class OnProfileLoadedCommand extends ViewCommand<CandidateProfileView> {
        public final YMApiUser user;

        OnProfileLoadedCommand(YMApiUser user) {
            super("onProfileLoaded", AddToEndStrategy.class);
            this.user = user;
        }

        @Override
        public void apply(CandidateProfileView mvpView) {
            mvpView.onProfileLoaded(this.user);
        }
    }
}
