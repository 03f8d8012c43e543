/*
 * Records each call the presenter makes on the skill-edit view as a command object and forwards it
 * to every attached view, so Moxy can replay the calls to a view that attaches later, for example
 * after the screen is recreated. Each interface method wraps its arguments in a matching nested
 * command and hands it to mViewCommands. It then loops over mViews and finally reports the command
 * as applied. All six commands use AddToEndStrategy, so each call is appended to the queue in
 * order rather than replacing an earlier one.
 */
package de.telvador.presentation.mvp.my_profile_edit_skills;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.POJO.ResponseLoadAllSkills.Skills;
import de.telvador.data.net.sdk.api.model.YMApiSkillCategory;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.List;

/**
 * The provider returns this object for the presenter, so presenter code calls getViewState() on it
 * and never reaches a view directly. mViews may be null or empty between one view detaching and
 * the next attaching, which every method checks for.
 */
public class MyProfileSkillEdit$$State extends MvpViewState<de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit> implements de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit {

    @Override
    public void onSkills(List<YMApiSkillCategory> skills)
    {
        OnSkillsCommand onSkillsCommand = new OnSkillsCommand(skills);
        // beforeApply runs before the empty-view check, so the command is queued even when no view
        // is attached and can be delivered on the next attach.
        mViewCommands.beforeApply(onSkillsCommand);

        // With no view attached the method returns here, so afterApply is not called for this
        // command and only the queued copy remains for replay.
        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit view : mViews) {
            view.onSkills(skills);
        }

        // Called only after every attached view has received the call, handing the command to the
        // strategy's after-delivery step.
        mViewCommands.afterApply(onSkillsCommand);
    }

    @Override
    public void onSkillsLoaded(List<Skills> skills)
    {
        // Carries the full skill tree with its checked flags and follows the same queue, deliver
        // and afterApply order as onSkills.
        OnSkillsLoadedCommand onSkillsLoadedCommand = new OnSkillsLoadedCommand(skills);
        mViewCommands.beforeApply(onSkillsLoadedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit view : mViews) {
            view.onSkillsLoaded(skills);
        }

        mViewCommands.afterApply(onSkillsLoadedCommand);
    }

    @Override
    public void errorUpdateSkill()
    {
        ErrorUpdateSkillCommand errorUpdateSkillCommand = new ErrorUpdateSkillCommand();
        mViewCommands.beforeApply(errorUpdateSkillCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit view : mViews) {
            view.errorUpdateSkill();
        }

        mViewCommands.afterApply(errorUpdateSkillCommand);
    }

    @Override
    public void onUpdateSkill()
    {
        OnUpdateSkillCommand onUpdateSkillCommand = new OnUpdateSkillCommand();
        mViewCommands.beforeApply(onUpdateSkillCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit view : mViews) {
            view.onUpdateSkill();
        }

        mViewCommands.afterApply(onUpdateSkillCommand);
    }

    @Override
    public void onProfileInSkillEditLoaded(YMApiUser profile)
    {
        OnProfileInSkillEditLoadedCommand onProfileInSkillEditLoadedCommand = new OnProfileInSkillEditLoadedCommand(profile);
        mViewCommands.beforeApply(onProfileInSkillEditLoadedCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit view : mViews) {
            view.onProfileInSkillEditLoaded(profile);
        }

        mViewCommands.afterApply(onProfileInSkillEditLoadedCommand);
    }

    @Override
    public void initSkillChild(List<YMApiSkillCategory> skillCategory, int id)
    {
        // The id is the parent category whose children the list holds. Both are stored in one
        // command so a replay keeps the pair matched.
        InitSkillChildCommand initSkillChildCommand = new InitSkillChildCommand(skillCategory, id);
        mViewCommands.beforeApply(initSkillChildCommand);

        if (mViews == null || mViews.isEmpty()) {
            return;
        }

        for(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit view : mViews) {
            view.initSkillChild(skillCategory, id);
        }

        mViewCommands.afterApply(initSkillChildCommand);
    }

    /**
     * Keeps the arguments in final fields so apply replays exactly the values of the original
     * call. The list reference is stored, not copied, so later changes to that list show up on
     * replay.
     */
    public class InitSkillChildCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit> {
        public final List<YMApiSkillCategory> skillCategory;

        public final int id;

        InitSkillChildCommand(List<YMApiSkillCategory> skillCategory, int id)
        {
            // The tag names the view method. AddToEndStrategy keeps every such command, so
            // repeated calls for different parents all replay in their original order.
            super("initSkillChild", AddToEndStrategy.class);
            this.skillCategory = skillCategory;

            this.id = id;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit mvpView) {
            mvpView.initSkillChild(skillCategory, id);
        }
    }

    public class OnProfileInSkillEditLoadedCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit> {
        public final YMApiUser profile;

        OnProfileInSkillEditLoadedCommand(YMApiUser profile)
        {
            super("onProfileInSkillEditLoaded", AddToEndStrategy.class);
            this.profile = profile;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit mvpView) {
            mvpView.onProfileInSkillEditLoaded(profile);
        }
    }

    /**
     * Carries no data, so a replay only repeats the success signal, yet each call still adds
     * another entry to the queue.
     */
    public class OnUpdateSkillCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit> {
        OnUpdateSkillCommand()
        {
            super("onUpdateSkill", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit mvpView) {
            mvpView.onUpdateSkill();
        }
    }

    public class ErrorUpdateSkillCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit> {
        ErrorUpdateSkillCommand()
        {
            super("errorUpdateSkill", AddToEndStrategy.class);
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit mvpView) {
            mvpView.errorUpdateSkill();
        }
    }

    public class OnSkillsLoadedCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit> {
        public final List<Skills> skills;

        OnSkillsLoadedCommand(List<Skills> skills)
        {
            super("onSkillsLoaded", AddToEndStrategy.class);
            this.skills = skills;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit mvpView) {
            mvpView.onSkillsLoaded(skills);
        }
    }

    /**
     * Holds top-level categories. It takes the same list type as InitSkillChildCommand but replays
     * to a different view method.
     */
    public class OnSkillsCommand extends ViewCommand<de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit> {
        public final List<YMApiSkillCategory> skills;

        OnSkillsCommand(List<YMApiSkillCategory> skills)
        {
            super("onSkills", AddToEndStrategy.class);
            this.skills = skills;
        }

        @Override
        public void apply(de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillEdit mvpView) {
            mvpView.onSkills(skills);
        }
    }
}
