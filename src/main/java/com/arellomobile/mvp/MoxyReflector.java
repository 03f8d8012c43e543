/*
 * Maps classes to Moxy helper objects in three static maps, each keyed by exact class, filled once
 * in the static block when the class is first initialised and only read afterwards. getViewState
 * finds the presenter's provider and asks it for a view state on each call. getPresenterBinders
 * and getStrategy hand back the stored list or instance directly. All three return null for a
 * class with no entry, so lookups never throw for an unknown class, and callers see the absence as
 * null.
 */
package com.arellomobile.mvp;

import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.presentation.mvp.candidate_profile.CandidateProfileViewPresenter;
import de.telvador.presentation.mvp.candidate_profile.CandidateProfileViewPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.chat.ChatPresenter;
import de.telvador.presentation.mvp.chat.ChatPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.login.LoginPresenter;
import de.telvador.presentation.mvp.login.LoginPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.main.dialogs_list.DialogsPresenter;
import de.telvador.presentation.mvp.main.dialogs_list.DialogsPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.main.main_map.MapPresenter;
import de.telvador.presentation.mvp.main.main_map.MapPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.main.tasks_list.TaskListPresenter;
import de.telvador.presentation.mvp.main.tasks_list.TaskListPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTasksPresenter;
import de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTasksPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.main.tasks_lists_work.TaskListWorkTaskPresenter;
import de.telvador.presentation.mvp.main.tasks_lists_work.TaskListWorkTaskPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.my_profile.MyProfileViewPresenter;
import de.telvador.presentation.mvp.my_profile.MyProfileViewPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.my_profile_edit.MyProfileEditPresenter;
import de.telvador.presentation.mvp.my_profile_edit.MyProfileEditPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.my_profile_edit_certificate.MyCertificateEditPresenter;
import de.telvador.presentation.mvp.my_profile_edit_certificate.MyCertificateEditPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.my_profile_edit_education.MyEducationEditPresenter;
import de.telvador.presentation.mvp.my_profile_edit_education.MyEducationEditPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillsEditPresenter;
import de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillsEditPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.phone_confirmation.ConfirmationPresenter;
import de.telvador.presentation.mvp.phone_confirmation.ConfirmationPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.task.CreateTaskPresenter;
import de.telvador.presentation.mvp.task.CreateTaskPresenter$$ViewStateProvider;
import de.telvador.presentation.mvp.task_view.TaskViewPresenter;
import de.telvador.presentation.mvp.task_view.TaskViewPresenter$$ViewStateProvider;
import de.telvador.presentation.ui.activity.AddCertificationActivity;
import de.telvador.presentation.ui.activity.AddCertificationActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.AddEducationsActivity;
import de.telvador.presentation.ui.activity.AddEducationsActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.CandidateProfileActivity;
import de.telvador.presentation.ui.activity.CandidateProfileActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.EditSkillsStepActivity;
import de.telvador.presentation.ui.activity.EditSkillsStepActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.activity.LoginActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.MyselfEditActivity;
import de.telvador.presentation.ui.activity.MyselfEditActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.PhoneConfirmationActivity;
import de.telvador.presentation.ui.activity.PhoneConfirmationActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.ProfileViewActivity;
import de.telvador.presentation.ui.activity.ProfileViewActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.SetUpSkillsActivity;
import de.telvador.presentation.ui.activity.SetUpSkillsActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.SingleChatActivity;
import de.telvador.presentation.ui.activity.SingleChatActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity$$PresentersBinder;
import de.telvador.presentation.ui.activity.newtask.CreateTaskBaseActivity;
import de.telvador.presentation.ui.activity.newtask.CreateTaskBaseActivity$$PresentersBinder;
import de.telvador.presentation.ui.fragments.DialogsFragment;
import de.telvador.presentation.ui.fragments.DialogsFragment$$PresentersBinder;
import de.telvador.presentation.ui.fragments.MapFragment;
import de.telvador.presentation.ui.fragments.MapFragment$$PresentersBinder;
import de.telvador.presentation.ui.fragments.taskLists.TaskListFindWorkFragment;
import de.telvador.presentation.ui.fragments.taskLists.TaskListFindWorkFragment$$PresentersBinder;
import de.telvador.presentation.ui.fragments.taskLists.TaskListMyTaskFragment;
import de.telvador.presentation.ui.fragments.taskLists.TaskListMyTaskFragment$$PresentersBinder;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Written by hand in the shape Moxy's annotation processor gives it (no processor runs in this
 * build). Moxy asks it for the view state of each presenter class, for the presenter binders of
 * each class that holds @InjectPresenter fields, and for the strategy objects of the view
 * commands. A presenter or holder missing here gets no view state or no presenters, so each new
 * $$ViewStateProvider and $$PresentersBinder needs its line below.
 */
public final class MoxyReflector {

    /**
     * Presenter class to its $$ViewStateProvider, held as Object and cast only in getViewState, so
     * a value of any other type would compile but fail there with ClassCastException.
     */
    private static final Map<Class<?>, Object> sViewStateProviders;
    private static final Map<Class<?>, List<Object>> sPresenterBinders;
    /**
     * Strategy class to one shared instance; AddToEndStrategy is the only one registered.
     */
    private static final Map<Class<?>, Object> sStrategies;

    static {
        // A second put for a class already listed replaces the first value without any error, so
        // each presenter must appear once.
        sViewStateProviders = new HashMap<>();
        // Each provider is constructed once here and reused for every instance of its presenter
        // class for the life of the process.
        sViewStateProviders.put(CandidateProfileViewPresenter.class, new CandidateProfileViewPresenter$$ViewStateProvider());
        sViewStateProviders.put(ChatPresenter.class, new ChatPresenter$$ViewStateProvider());
        sViewStateProviders.put(ConfirmationPresenter.class, new ConfirmationPresenter$$ViewStateProvider());
        sViewStateProviders.put(CreateTaskPresenter.class, new CreateTaskPresenter$$ViewStateProvider());
        sViewStateProviders.put(DialogsPresenter.class, new DialogsPresenter$$ViewStateProvider());
        sViewStateProviders.put(LoginPresenter.class, new LoginPresenter$$ViewStateProvider());
        sViewStateProviders.put(MapPresenter.class, new MapPresenter$$ViewStateProvider());
        sViewStateProviders.put(MyCertificateEditPresenter.class, new MyCertificateEditPresenter$$ViewStateProvider());
        sViewStateProviders.put(MyEducationEditPresenter.class, new MyEducationEditPresenter$$ViewStateProvider());
        sViewStateProviders.put(MyProfileEditPresenter.class, new MyProfileEditPresenter$$ViewStateProvider());
        sViewStateProviders.put(MyProfileSkillsEditPresenter.class, new MyProfileSkillsEditPresenter$$ViewStateProvider());
        sViewStateProviders.put(MyProfileViewPresenter.class, new MyProfileViewPresenter$$ViewStateProvider());
        sViewStateProviders.put(TaskListMyTasksPresenter.class, new TaskListMyTasksPresenter$$ViewStateProvider());
        sViewStateProviders.put(TaskListPresenter.class, new TaskListPresenter$$ViewStateProvider());
        sViewStateProviders.put(TaskListWorkTaskPresenter.class, new TaskListWorkTaskPresenter$$ViewStateProvider());
        sViewStateProviders.put(TaskViewPresenter.class, new TaskViewPresenter$$ViewStateProvider());

        // The order of these puts carries no meaning, since HashMap keeps no order; the last two
        // lines are found like any other.
        sPresenterBinders = new HashMap<>();
        // The explicit <Object> type argument gives the List<Object> value type the map declares.
        // Arrays.asList returns a fixed-size list, so add or remove on a returned list throws
        // UnsupportedOperationException.
        sPresenterBinders.put(AddEducationsActivity.class, Arrays.<Object>asList(new AddEducationsActivity$$PresentersBinder()));
        sPresenterBinders.put(CandidateProfileActivity.class, Arrays.<Object>asList(new CandidateProfileActivity$$PresentersBinder()));
        sPresenterBinders.put(CreateTaskBaseActivity.class, Arrays.<Object>asList(new CreateTaskBaseActivity$$PresentersBinder()));
        sPresenterBinders.put(DialogsFragment.class, Arrays.<Object>asList(new DialogsFragment$$PresentersBinder()));
        sPresenterBinders.put(EditSkillsStepActivity.class, Arrays.<Object>asList(new EditSkillsStepActivity$$PresentersBinder()));
        sPresenterBinders.put(LoginActivity.class, Arrays.<Object>asList(new LoginActivity$$PresentersBinder()));
        sPresenterBinders.put(MapFragment.class, Arrays.<Object>asList(new MapFragment$$PresentersBinder()));
        sPresenterBinders.put(MyselfEditActivity.class, Arrays.<Object>asList(new MyselfEditActivity$$PresentersBinder()));
        sPresenterBinders.put(PhoneConfirmationActivity.class, Arrays.<Object>asList(new PhoneConfirmationActivity$$PresentersBinder()));
        sPresenterBinders.put(ProfileViewActivity.class, Arrays.<Object>asList(new ProfileViewActivity$$PresentersBinder()));
        sPresenterBinders.put(SetUpSkillsActivity.class, Arrays.<Object>asList(new SetUpSkillsActivity$$PresentersBinder()));
        sPresenterBinders.put(SingleChatActivity.class, Arrays.<Object>asList(new SingleChatActivity$$PresentersBinder()));
        sPresenterBinders.put(TaskListFindWorkFragment.class, Arrays.<Object>asList(new TaskListFindWorkFragment$$PresentersBinder()));
        sPresenterBinders.put(TaskListMyTaskFragment.class, Arrays.<Object>asList(new TaskListMyTaskFragment$$PresentersBinder()));
        sPresenterBinders.put(AddCertificationActivity.class, Arrays.<Object>asList(new AddCertificationActivity$$PresentersBinder()));
        sPresenterBinders.put(TaskViewActivity.class, Arrays.<Object>asList(new TaskViewActivity$$PresentersBinder()));

        // The entry must be keyed by the class itself, because getStrategy looks up exactly the
        // Class object it is given.
        sStrategies = new HashMap<>();
        // This single instance is shared by every caller that asks for AddToEndStrategy.
        sStrategies.put(AddToEndStrategy.class, new AddToEndStrategy());
    }

    /**
     * Returns null for an unregistered presenter class and also for a null argument, since
     * HashMap.get(null) finds no entry when no null key was put.
     */
    public static Object getViewState(Class<?> presenterClass) {
        // The cast runs only after a successful lookup. For example,
        // getViewState(LoginPresenter.class) casts the LoginPresenter$$ViewStateProvider made in
        // the static block and returns whatever its getViewState gives.
        ViewStateProvider viewStateProvider = (ViewStateProvider) sViewStateProviders.get(presenterClass);
        // Without this check the next line would throw NullPointerException for any presenter not
        // listed above.
        if (viewStateProvider == null) {
            return null;
        }
        return viewStateProvider.getViewState();
    }

    /**
     * Returns the stored list itself, not a copy. getPresenterBinders(LoginActivity.class) gives a
     * one-element list holding the LoginActivity binder, while getPresenterBinders(Object.class)
     * gives null, which the caller has to handle.
     */
    public static List<Object> getPresenterBinders(Class<?> delegated) {
        return sPresenterBinders.get(delegated);
    }

    /**
     * getStrategy(AddToEndStrategy.class) returns the instance made in the static block; any other
     * strategy class, or null, returns null.
     */
    public static Object getStrategy(Class<?> strategyClass) {
        return sStrategies.get(strategyClass);
    }
}
