/*
 * Implements MyProfileView by turning each call into a ViewCommand object, recording it in Moxy's
 * MvpViewState command queue, and forwarding the call to every view attached at that moment. Each
 * public method takes the same three steps. It builds the command with the call's arguments and
 * passes it to mViewCommands.beforeApply. Then, only if a view is attached, it calls the same
 * method on each view in mViews and ends with afterApply. Every command here uses
 * AddToEndStrategy, so each call stays in the stored queue and is replayed in call order to a view
 * that attaches later.
 */
package de.telvador.presentation.mvp.my_profile;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.YMApiCalendar;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.List;

/**
 * Inherits the command queue (mViewCommands) and the set of attached views (mViews) from
 * MvpViewState, and implements MyProfileView so it can stand wherever that interface is expected.
 */
public class MyProfileView$$State extends MvpViewState<MyProfileView> implements MyProfileView {
    /**
     * Worked case of the shared pattern: onLoad(true) followed by onLoad(false) creates two
     * OnLoadCommand objects. AddToEndStrategy keeps both, so a view that attaches afterwards
     * receives true and then false, in that order.
     */
    @Override
    public void onLoad(boolean load) {
        OnLoadCommand onLoadCommand = new OnLoadCommand(load);
        // beforeApply runs before the view check so the command is recorded even when nothing is
        // attached; moving it below the early return would lose calls made while the view is
        // detached.
        mViewCommands.beforeApply(onLoadCommand);

        // With no attached view only the recording happens and afterApply is not reached; the
        // queued command reaches the view when one attaches.
        if (hasNotView()) {
            return;
        }

        // Live delivery calls the view method directly with the original argument rather than
        // going through the command's apply, and reaches every view attached right now.
        for (MyProfileView view : mViews) {
            view.onLoad(load);
        }

        // afterApply gives the command's strategy a hook once delivery is done; it runs only on
        // the path where views were present.
        mViewCommands.afterApply(onLoadCommand);
    }

    /**
     * Same record-then-deliver steps with an argument-free command; a view that attaches later
     * replays this logout after any commands queued before it.
     */
    @Override
    public void onLogout() {
        OnLogoutCommand onLogoutCommand = new OnLogoutCommand();
        mViewCommands.beforeApply(onLogoutCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.onLogout();
        }

        mViewCommands.afterApply(onLogoutCommand);
    }

    /**
     * Kept apart from onLogout in the queue; if both were called, a later view replays both in
     * call order.
     */
    @Override
    public void onLogoutFull() {
        OnLogoutFullCommand onLogoutFullCommand = new OnLogoutFullCommand();
        mViewCommands.beforeApply(onLogoutFullCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.onLogoutFull();
        }

        mViewCommands.afterApply(onLogoutFullCommand);
    }

    /**
     * Menu commands are never merged: each call adds its own command, so setAddSkills called twice
     * is replayed twice.
     */
    @Override
    public void setAddSkills() {
        SetAddSkillsCommand setAddSkillsCommand = new SetAddSkillsCommand();
        mViewCommands.beforeApply(setAddSkillsCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.setAddSkills();
        }

        mViewCommands.afterApply(setAddSkillsCommand);
    }

    /**
     * hideAddSkills and showAddSkills do not cancel each other in the queue; after hide, show,
     * hide, a later view receives all three, in that order.
     */
    @Override
    public void hideAddSkills() {
        HideAddSkillsCommand hideAddSkillsCommand = new HideAddSkillsCommand();
        mViewCommands.beforeApply(hideAddSkillsCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.hideAddSkills();
        }

        mViewCommands.afterApply(hideAddSkillsCommand);
    }

    @Override
    public void showAddSkills() {
        ShowAddSkillsCommand showAddSkillsCommand = new ShowAddSkillsCommand();
        mViewCommands.beforeApply(showAddSkillsCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.showAddSkills();
        }

        mViewCommands.afterApply(showAddSkillsCommand);
    }

    /**
     * Like the add-skills pair, hideCalendar and showCalendar both stay queued and replay in the
     * order they were called.
     */
    @Override
    public void hideCalendar() {
        HideCalendarCommand hideCalendarCommand = new HideCalendarCommand();
        mViewCommands.beforeApply(hideCalendarCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.hideCalendar();
        }

        mViewCommands.afterApply(hideCalendarCommand);
    }

    @Override
    public void showCalendar() {
        ShowCalendarCommand showCalendarCommand = new ShowCalendarCommand();
        mViewCommands.beforeApply(showCalendarCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.showCalendar();
        }

        mViewCommands.afterApply(showCalendarCommand);
    }

    /**
     * The int is copied into the command's tab_count at call time, so a replay passes the same
     * number even if the caller's variable changes later.
     */
    @Override
    public void returnCountTab(int tab_count) {
        ReturnCountTabCommand returnCountTabCommand = new ReturnCountTabCommand(tab_count);
        mViewCommands.beforeApply(returnCountTabCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.returnCountTab(tab_count);
        }

        mViewCommands.afterApply(returnCountTabCommand);
    }

    /**
     * The command keeps a reference to the same YMApiUser, not a copy, so a later replay sees any
     * changes made to that object after this call.
     */
    @Override
    public void onProfileLoaded(YMApiUser user) {
        OnProfileLoadedCommand onProfileLoadedCommand = new OnProfileLoadedCommand(user);
        mViewCommands.beforeApply(onProfileLoadedCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.onProfileLoaded(user);
        }

        mViewCommands.afterApply(onProfileLoadedCommand);
    }

    /**
     * Each call adds another SetShowBadgeCommand, so a view that attaches later receives
     * setShowBadge once for every call made.
     */
    @Override
    public void setShowBadge() {
        SetShowBadgeCommand setShowBadgeCommand = new SetShowBadgeCommand();
        mViewCommands.beforeApply(setShowBadgeCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.setShowBadge();
        }

        mViewCommands.afterApply(setShowBadgeCommand);
    }

    /**
     * The list reference is stored and forwarded exactly as given; nothing here checks it for null
     * or empty.
     */
    @Override
    public void onReviewsLoaded(List<YMApiReview> list) {
        OnReviewsLoadedCommand onReviewsLoadedCommand = new OnReviewsLoadedCommand(list);
        mViewCommands.beforeApply(onReviewsLoadedCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.onReviewsLoaded(list);
        }

        mViewCommands.afterApply(onReviewsLoadedCommand);
    }

    /**
     * Loads and errors pile up: onCalendarLoaded followed by onCalendarError leaves both queued,
     * and a late view gets the list first and then the error code.
     */
    @Override
    public void onCalendarLoaded(List<YMApiCalendar> calendar) {
        OnCalendarLoadedCommand onCalendarLoadedCommand = new OnCalendarLoadedCommand(calendar);
        mViewCommands.beforeApply(onCalendarLoadedCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.onCalendarLoaded(calendar);
        }

        mViewCommands.afterApply(onCalendarLoadedCommand);
    }

    @Override
    public void onCalendarError(String errorCode) {
        OnCalendarErrorCommand onCalendarErrorCommand = new OnCalendarErrorCommand(errorCode);
        mViewCommands.beforeApply(onCalendarErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.onCalendarError(errorCode);
        }

        mViewCommands.afterApply(onCalendarErrorCommand);
    }

    /**
     * The boolean is captured in the command's enabled field and replayed unchanged.
     */
    @Override
    public void onEmailsNotificationError(boolean enabled) {
        OnEmailsNotificationErrorCommand onEmailsNotificationErrorCommand = new OnEmailsNotificationErrorCommand(enabled);
        mViewCommands.beforeApply(onEmailsNotificationErrorCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.onEmailsNotificationError(enabled);
        }

        mViewCommands.afterApply(onEmailsNotificationErrorCommand);
    }

    @Override
    public void onFacebookLoginComplete() {
        OnFacebookLoginCompleteCommand onFacebookLoginCompleteCommand = new OnFacebookLoginCompleteCommand();
        mViewCommands.beforeApply(onFacebookLoginCompleteCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.onFacebookLoginComplete();
        }

        mViewCommands.afterApply(onFacebookLoginCompleteCommand);
    }

    /**
     * Several init calls each leave a command in the queue, so a late view replays every one in
     * order and ends with the last flag.
     */
    @Override
    public void onInitMenu(boolean emailNotificationsEnabled) {
        OnInitMenuCommand onInitMenuCommand = new OnInitMenuCommand(emailNotificationsEnabled);
        mViewCommands.beforeApply(onInitMenuCommand);

        if (hasNotView()) {
            return;
        }

        for (MyProfileView view : mViews) {
            view.onInitMenu(emailNotificationsEnabled);
        }

        mViewCommands.afterApply(onInitMenuCommand);
    }

    /**
     * Each command pairs the tag string passed to super with a strategy class; apply calls the
     * matching MyProfileView method again with the values captured at construction, which is how
     * the queue replays a call.
     */
    public class OnLoadCommand extends ViewCommand<MyProfileView> {
        /**
         * The field is final, so the value recorded for replay cannot change between queuing and
         * apply.
         */
        public final boolean isLoading;

        OnLoadCommand(boolean loading) {
            super("onLoad", AddToEndStrategy.class);
            isLoading = loading;
        }

        @Override
        public void apply(MyProfileView view) {
            view.onLoad(isLoading);
        }
    }

    /**
     * Stateless command: apply only repeats the call, so one instance per call is enough to replay
     * it.
     */
    public class OnLogoutCommand extends ViewCommand<MyProfileView> {
        OnLogoutCommand() {
            super("onLogout", AddToEndStrategy.class);
        }

        @Override
        public void apply(MyProfileView view) {
            view.onLogout();
        }
    }

    public class OnLogoutFullCommand extends ViewCommand<MyProfileView> {
        OnLogoutFullCommand() {
            super("onLogoutFull", AddToEndStrategy.class);
        }

        @Override
        public void apply(MyProfileView view) {
            view.onLogoutFull();
        }
    }

    public class SetAddSkillsCommand extends ViewCommand<MyProfileView> {
        SetAddSkillsCommand() {
            super("setAddSkills", AddToEndStrategy.class);
        }

        @Override
        public void apply(MyProfileView view) {
            view.setAddSkills();
        }
    }

    public class HideAddSkillsCommand extends ViewCommand<MyProfileView> {
        HideAddSkillsCommand() {
            super("hideAddSkills", AddToEndStrategy.class);
        }

        @Override
        public void apply(MyProfileView view) {
            view.hideAddSkills();
        }
    }

    public class ShowAddSkillsCommand extends ViewCommand<MyProfileView> {
        ShowAddSkillsCommand() {
            super("showAddSkills", AddToEndStrategy.class);
        }

        @Override
        public void apply(MyProfileView view) {
            view.showAddSkills();
        }
    }

    public class HideCalendarCommand extends ViewCommand<MyProfileView> {
        HideCalendarCommand() {
            super("hideCalendar", AddToEndStrategy.class);
        }

        @Override
        public void apply(MyProfileView view) {
            view.hideCalendar();
        }
    }

    public class ShowCalendarCommand extends ViewCommand<MyProfileView> {
        ShowCalendarCommand() {
            super("showCalendar", AddToEndStrategy.class);
        }

        @Override
        public void apply(MyProfileView view) {
            view.showCalendar();
        }
    }

    /**
     * Holds the value captured in returnCountTab; apply hands it back unchanged.
     */
    public class ReturnCountTabCommand extends ViewCommand<MyProfileView> {
        public final int tab_count;

        ReturnCountTabCommand(int count) {
            super("returnCountTab", AddToEndStrategy.class);
            tab_count = count;
        }

        @Override
        public void apply(MyProfileView view) {
            view.returnCountTab(tab_count);
        }
    }

    /**
     * Shares the caller's YMApiUser object, so a replay delivers that object in whatever state it
     * is in by then.
     */
    public class OnProfileLoadedCommand extends ViewCommand<MyProfileView> {
        public final YMApiUser user;

        OnProfileLoadedCommand(YMApiUser loadedUser) {
            super("onProfileLoaded", AddToEndStrategy.class);
            user = loadedUser;
        }

        @Override
        public void apply(MyProfileView view) {
            view.onProfileLoaded(user);
        }
    }

    public class SetShowBadgeCommand extends ViewCommand<MyProfileView> {
        SetShowBadgeCommand() {
            super("setShowBadge", AddToEndStrategy.class);
        }

        @Override
        public void apply(MyProfileView view) {
            view.setShowBadge();
        }
    }

    /**
     * Holds the caller's list reference, so additions or removals made to that list after queuing
     * show up on replay.
     */
    public class OnReviewsLoadedCommand extends ViewCommand<MyProfileView> {
        public final List<YMApiReview> reviews;

        OnReviewsLoadedCommand(List<YMApiReview> reviewList) {
            super("onReviewsLoaded", AddToEndStrategy.class);
            reviews = reviewList;
        }

        @Override
        public void apply(MyProfileView view) {
            view.onReviewsLoaded(reviews);
        }
    }

    /**
     * Same reference sharing as reviews: the calendar list is not copied.
     */
    public class OnCalendarLoadedCommand extends ViewCommand<MyProfileView> {
        public final List<YMApiCalendar> calendars;

        OnCalendarLoadedCommand(List<YMApiCalendar> calendarList) {
            super("onCalendarLoaded", AddToEndStrategy.class);
            calendars = calendarList;
        }

        @Override
        public void apply(MyProfileView view) {
            view.onCalendarLoaded(calendars);
        }
    }

    /**
     * The error code string is replayed as given, including null.
     */
    public class OnCalendarErrorCommand extends ViewCommand<MyProfileView> {
        public final String errorCode;

        OnCalendarErrorCommand(String code) {
            super("onCalendarError", AddToEndStrategy.class);
            errorCode = code;
        }

        @Override
        public void apply(MyProfileView view) {
            view.onCalendarError(errorCode);
        }
    }

    public class OnEmailsNotificationErrorCommand extends ViewCommand<MyProfileView> {
        public final boolean enabled;

        OnEmailsNotificationErrorCommand(boolean isEnabled) {
            super("onEmailsNotificationError", AddToEndStrategy.class);
            enabled = isEnabled;
        }

        @Override
        public void apply(MyProfileView view) {
            view.onEmailsNotificationError(enabled);
        }
    }

    public class OnFacebookLoginCompleteCommand extends ViewCommand<MyProfileView> {
        OnFacebookLoginCompleteCommand() {
            super("onFacebookLoginComplete", AddToEndStrategy.class);
        }

        @Override
        public void apply(MyProfileView view) {
            view.onFacebookLoginComplete();
        }
    }

    /**
     * Carries onInitMenu's flag into the queue for replay.
     */
    public class OnInitMenuCommand extends ViewCommand<MyProfileView> {
        public final boolean emailsEnabled;

        OnInitMenuCommand(boolean enabled) {
            super("onInitMenu", AddToEndStrategy.class);
            emailsEnabled = enabled;
        }

        @Override
        public void apply(MyProfileView view) {
            view.onInitMenu(emailsEnabled);
        }
    }
}
