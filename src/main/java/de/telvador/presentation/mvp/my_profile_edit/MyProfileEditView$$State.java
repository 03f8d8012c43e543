/*
 * Records every call a presenter makes on the profile-edit view and forwards it to the views that
 * are attached at that moment. Each interface method has a matching command class that stores its
 * arguments and can re-issue the call through apply. Each public method builds a command and hands
 * it to the inherited mViewCommands queue before any delivery. It then calls the same method on
 * every view in mViews. Because the command is queued first, a view that attaches later still
 * receives every call, replayed in order from the queue.
 */
package de.telvador.presentation.mvp.my_profile_edit;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.YMApiSkills;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.List;

/**
 * mViews and mViewCommands are inherited from MvpViewState. Views are added to and removed from
 * mViews there, and the queued commands are applied to a view when it attaches. Every method below
 * follows the same order: queue the command, return if no view is attached, deliver the call, then
 * notify the queue.
 */
public class MyProfileEditView$$State extends MvpViewState<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> implements de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView {

    /**
     * The string passed to super serves as the command's tag, and the class tells the queue how to
     * store it. apply runs only when the queue replays this command to a newly attached view.
     */
    public class ShowDatePickerCommand extends ViewCommand<MyProfileEditView> {
        ShowDatePickerCommand() {
            super("showDatePicker", AddToEndStrategy.class);
        }

        @Override
        public void apply(MyProfileEditView mvpView) {
            mvpView.showDatePicker();
        }
    }

    @Override
    public void showDatePicker() {
        ShowDatePickerCommand command = new ShowDatePickerCommand();
        // This runs before the view check on purpose. With no view attached, the command is still
        // stored, so the date picker opens once a view attaches. Moving it below the return would
        // drop calls made while detached.
        mViewCommands.beforeApply(command);

        // hasNotView is true when no view is attached. Returning here skips both direct delivery
        // and afterApply, but leaves the command in the queue.
        if (hasNotView()) {
            return;
        }

        // Every attached view gets the call directly. Nothing is replayed from the queue here.
        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.showDatePicker();
        }

        // This is reached only after at least one view got the call. It lets the strategy adjust
        // the queue after delivery.
        mViewCommands.afterApply(command);
    }


    public class OnCloseWithoutSavingCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        OnCloseWithoutSavingCommand() {
            super("onCloseWithoutSaving", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onCloseWithoutSaving();
        }
    }

    @Override
    public void onCloseWithoutSaving() {
        // A fresh command object is made on every call, and AddToEndStrategy appends each one. For
        // example, calling this twice while detached and then attaching one view makes the view
        // receive onCloseWithoutSaving twice.
        OnCloseWithoutSavingCommand command = new OnCloseWithoutSavingCommand();
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onCloseWithoutSaving();
        }

        mViewCommands.afterApply(command);
    }


    public class OnProfileSavedCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        OnProfileSavedCommand() {
            super("onProfileSaved", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onProfileSaved();
        }
    }

    @Override
    public void onProfileSaved() {
        OnProfileSavedCommand command = new OnProfileSavedCommand();
        // Same ordering as above: the save notice is queued even if the view is gone. This way, a
        // view created after the save still learns of it on replay.
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onProfileSaved();
        }

        mViewCommands.afterApply(command);
    }


    /**
     * This takes no arguments, so replay only repeats the notification itself. Each error call
     * stays queued alongside any later success calls and is replayed in the original order.
     */
    public class OnPassportErrorCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        OnPassportErrorCommand() {
            super("onPassportError", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onPassportError();
        }
    }

    @Override
    public void onPassportError() {
        OnPassportErrorCommand command = new OnPassportErrorCommand();
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onPassportError();
        }

        mViewCommands.afterApply(command);
    }


    public class OnAvatarErrorCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        OnAvatarErrorCommand() {
            super("onAvatarError", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onAvatarError();
        }
    }

    @Override
    public void onAvatarError() {
        OnAvatarErrorCommand command = new OnAvatarErrorCommand();
        // Queued before delivery, so a view that reattaches after an avatar upload failed still
        // receives the error.
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onAvatarError();
        }

        mViewCommands.afterApply(command);
    }


    public class OnPassportUploadedCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        /**
         * The id and url are captured when the presenter calls the method. They are final, so
         * replay passes exactly those values.
         */
        public final int id;
        public final String url;

        OnPassportUploadedCommand(int id, String url) {
            super("onPassportUploaded", AddToEndStrategy.class);
            this.id = id;
            this.url = url;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onPassportUploaded(id, url);
        }
    }

    @Override
    public void onPassportUploaded(int id, String url) {
        // The argument order here is id then url, the reverse of onAvatarUploaded below. Callers
        // must keep each method's own order.
        OnPassportUploadedCommand command = new OnPassportUploadedCommand(id, url);
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onPassportUploaded(id, url);
        }

        mViewCommands.afterApply(command);
    }


    public class OnAvatarUploadedCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        public final String avatarUrl;
        public final int avatarID;

        /**
         * The url comes first and the id second. These are the values handed back to the view on
         * every replay of this command.
         */
        OnAvatarUploadedCommand(String avatarUrl, int avatarID) {
            super("onAvatarUploaded", AddToEndStrategy.class);
            this.avatarUrl = avatarUrl;
            this.avatarID = avatarID;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onAvatarUploaded(avatarUrl, avatarID);
        }
    }

    @Override
    public void onAvatarUploaded(String avatarUrl, int avatarID) {
        OnAvatarUploadedCommand command = new OnAvatarUploadedCommand(avatarUrl, avatarID);
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onAvatarUploaded(avatarUrl, avatarID);
        }

        mViewCommands.afterApply(command);
    }


    public class OnUpdateSkillCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        public final List<YMApiSkills> skills;

        OnUpdateSkillCommand(List<YMApiSkills> skills) {
            super("onUpdateSkill", AddToEndStrategy.class);
            // The caller's list reference is stored as given, not copied. Changes the caller later
            // makes to that list are visible when the command is replayed.
            this.skills = skills;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onUpdateSkill(skills);
        }
    }

    @Override
    public void onUpdateSkill(List<YMApiSkills> skills) {
        // Each skills update is appended as its own command. Two updates are therefore both
        // replayed in order, and the later list reaches the view last.
        OnUpdateSkillCommand command = new OnUpdateSkillCommand(skills);
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onUpdateSkill(skills);
        }

        mViewCommands.afterApply(command);
    }


    public class ErrorRemoveCertificateCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        ErrorRemoveCertificateCommand() {
            super("errorRemoveCertificate", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.errorRemoveCertificate();
        }
    }

    @Override
    public void errorRemoveCertificate() {
        ErrorRemoveCertificateCommand command = new ErrorRemoveCertificateCommand();
        // Queued like the other error notices, so the failure is shown to a view that attaches
        // after the removal request failed.
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.errorRemoveCertificate();
        }

        mViewCommands.afterApply(command);
    }


    public class ErrorRemoveEducationCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        ErrorRemoveEducationCommand() {
            super("errorRemoveEducation", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.errorRemoveEducation();
        }
    }

    @Override
    public void errorRemoveEducation() {
        ErrorRemoveEducationCommand command = new ErrorRemoveEducationCommand();
        // Stored and replayed in call order with the other commands, so a view sees this error
        // after any earlier update calls.
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.errorRemoveEducation();
        }

        mViewCommands.afterApply(command);
    }


    public class ErrorUpdateSkillCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        ErrorUpdateSkillCommand() {
            super("errorUpdateSkill", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.errorUpdateSkill();
        }
    }

    @Override
    public void errorUpdateSkill() {
        ErrorUpdateSkillCommand command = new ErrorUpdateSkillCommand();
        // This follows the same queue-first pattern. When no view is attached, only the queue
        // changes and the method returns.
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.errorUpdateSkill();
        }

        mViewCommands.afterApply(command);
    }


    public class HideProgressCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        HideProgressCommand() {
            super("hideProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.hideProgress();
        }
    }

    @Override
    public void hideProgress() {
        // Show and hide calls both stay queued in order. For example, showProgress followed by
        // hideProgress while detached replays as showProgress and then hideProgress on attach.
        HideProgressCommand command = new HideProgressCommand();
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.hideProgress();
        }

        mViewCommands.afterApply(command);
    }


    public class ShowProgressCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        ShowProgressCommand() {
            super("showProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.showProgress();
        }
    }

    @Override
    public void showProgress() {
        // Every call adds another command. Three showProgress calls without a hideProgress are
        // replayed three times to a newly attached view.
        ShowProgressCommand command = new ShowProgressCommand();
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.showProgress();
        }

        mViewCommands.afterApply(command);
    }


    public class OnProfileNotFoundCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        OnProfileNotFoundCommand() {
            super("onProfileNotFound", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onProfileNotFound();
        }
    }

    @Override
    public void onProfileNotFound() {
        // The not-found notice is queued first, so a view that attaches after the lookup still
        // receives it.
        OnProfileNotFoundCommand command = new OnProfileNotFoundCommand();
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onProfileNotFound();
        }

        mViewCommands.afterApply(command);
    }


    public class OnUpdateCertificationsCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        public final YMApiUser user;

        OnUpdateCertificationsCommand(YMApiUser user) {
            super("onUpdateCertifications", AddToEndStrategy.class);
            // This keeps a reference to the user object passed in. Replay hands over the same
            // instance, including any changes made to it since the call.
            this.user = user;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onUpdateCertifications(user);
        }
    }

    @Override
    public void onUpdateCertifications(YMApiUser user) {
        // This is queued and replayed in order with onUpdateEducation and onProfileLoaded, which
        // receive user objects the same way.
        OnUpdateCertificationsCommand command = new OnUpdateCertificationsCommand(user);
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onUpdateCertifications(user);
        }

        mViewCommands.afterApply(command);
    }


    public class OnUpdateEducationCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        public final YMApiUser user;

        OnUpdateEducationCommand(YMApiUser user) {
            super("onUpdateEducation", AddToEndStrategy.class);
            // The user is held by reference, exactly like the certifications command above.
            this.user = user;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onUpdateEducation(user);
        }
    }

    @Override
    public void onUpdateEducation(YMApiUser user) {
        // If no view is attached, the education update waits in the queue until a view attaches,
        // and the queue then delivers it through apply.
        OnUpdateEducationCommand command = new OnUpdateEducationCommand(user);
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onUpdateEducation(user);
        }

        mViewCommands.afterApply(command);
    }


    public class OnProfileLoadedCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView> {
        public final YMApiUser profile;

        OnProfileLoadedCommand(YMApiUser profile) {
            super("onProfileLoaded", AddToEndStrategy.class);
            // The loaded profile is stored for replay. A view that attaches after loading receives
            // it through apply rather than through the loop below.
            this.profile = profile;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView mvpView) {
            mvpView.onProfileLoaded(profile);
        }
    }

    @Override
    public void onProfileLoaded(YMApiUser profile) {
        // Each load appends a new command. Loading twice replays both profiles in order, so the
        // view ends with the later one.
        OnProfileLoadedCommand command = new OnProfileLoadedCommand(profile);
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (de.telvador.presentation.mvp.my_profile_edit.MyProfileEditView view : mViews) {
            view.onProfileLoaded(profile);
        }

        mViewCommands.afterApply(command);
    }


}
