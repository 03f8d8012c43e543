/*
 * Records the calls made on a task screen's view and forwards them to whichever views are attached
 * right now, so that a view attaching later can be brought up to date. Each TaskView method wraps
 * its arguments in a matching ViewCommand and passes it to the inherited mViewCommands queue
 * through beforeApply. Only when at least one view is attached does it call the same method on
 * each view in mViews and then afterApply. Every command uses AddToEndStrategy, so the queue keeps
 * them all in call order. Replay later runs each command's apply against a newly attached view.
 */
package de.telvador.presentation.mvp.task_view;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;

/**
 * Implements TaskView so a presenter can call this object as if it were the screen itself. mViews
 * and mViewCommands are inherited from MvpViewState, which attaches and detaches views and replays
 * queued commands to them.
 */
public class TaskView$$State extends MvpViewState<TaskView> implements TaskView
{

    /**
     * Every method below follows this pattern: build the command, queue it, return early when no
     * view is attached, otherwise deliver it to each attached view and then report it as applied.
     * Example: onLoad(true) with no view attached leaves one OnLoadCommand in the queue and
     * returns; when a view attaches later, replaying it calls view.onLoad(true).
     */
    @Override
    public void onLoad(final boolean isLoad)
    {
        // A new command object is made per call, so two calls queue two separate commands even
        // when the arguments are equal.
        OnLoadCommand command = new OnLoadCommand(isLoad);

        // beforeApply runs before the attached-view check so the command is queued even when
        // nothing can receive it. Moving it below the early return would lose every call made
        // while the screen is detached.
        mViewCommands.beforeApply(command);

        // With no view attached there is nothing to deliver, and afterApply is skipped because no
        // view has applied the command yet.
        if (hasNotView()) return;

        // Every attached view receives the same value; with two views attached, onLoad runs twice,
        // once on each.
        for (TaskView view : mViews)
        {
            view.onLoad(isLoad);
        }

        // afterApply lets the strategy adjust the queue now that the attached views have seen the
        // command. Under AddToEndStrategy the command stays queued for later replay.
        mViewCommands.afterApply(command);
    }

    /**
     * The task reference is stored in the command, so a replay hands over whatever state that same
     * object has at replay time, not a snapshot taken here.
     */
    @Override
    public void onTaskLoaded(final YMApiTask task)
    {
        OnTaskLoadedCommand command = new OnTaskLoadedCommand(task);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onTaskLoaded(task);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * AddToEndStrategy does not replace earlier commands that share this tag. Calling this with
     * true and then false queues both, and a view that attaches later receives them in that order,
     * ending on false.
     */
    @Override
    public void initChatButton(final boolean isMyTask)
    {
        InitChatButtonCommand command = new InitChatButtonCommand(isMyTask);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.initChatButton(isMyTask);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The candidate passed here ends up in the command's user field and is handed back unchanged
     * on replay, so a later view gets openChat with the same object.
     */
    @Override
    public void openChat(final YMApiUser candidate)
    {
        OpenChatCommand command = new OpenChatCommand(candidate);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.openChat(candidate);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Argument-free commands still get one object per call. Two openLogin calls queue two
     * commands, and replay invokes openLogin twice on a newly attached view.
     */
    @Override
    public void openLogin()
    {
        OpenLoginCommand command = new OpenLoginCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.openLogin();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queued like every other call, so a load error reported while detached still reaches the view
     * once it attaches.
     */
    @Override
    public void errorLoadTask()
    {
        ErrorLoadTaskCommand command = new ErrorLoadTaskCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.errorLoadTask();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Shares the task-by-reference behaviour of onTaskLoaded: the command keeps the same YMApiTask
     * object, not a copy.
     */
    @Override
    public void onMyTask(final YMApiTask task)
    {
        OnMyTaskCommand command = new OnMyTaskCommand(task);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onMyTask(task);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Takes one task like onMyTask, but it queues its own command type, so replay calls onExecutor
     * rather than onMyTask.
     */
    @Override
    public void onExecutor(final YMApiTask task)
    {
        OnExecutorCommand command = new OnExecutorCommand(task);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onExecutor(task);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * onRespondedTask and onRejectedTask are queued independently. Calling one after the other
     * replays both, in the order they were called.
     */
    @Override
    public void onRespondedTask()
    {
        OnRespondedTaskCommand command = new OnRespondedTaskCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onRespondedTask();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onRejectedTask()
    {
        OnRejectedTaskCommand command = new OnRejectedTaskCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onRejectedTask();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onAskExecute()
    {
        OnAskExecuteCommand command = new OnAskExecuteCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onAskExecute();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * initMyPage and initDefaultPage do not cancel each other in the queue; if both were called,
     * replay runs both and the later call is applied last.
     */
    @Override
    public void initMyPage()
    {
        InitMyPageCommand command = new InitMyPageCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.initMyPage();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void initDefaultPage()
    {
        InitDefaultPageCommand command = new InitDefaultPageCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.initDefaultPage();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * onDefaultTaskWithOutTime and onDefaultTask are separate commands with separate tags, queued
     * in call order like the rest.
     */
    @Override
    public void onDefaultTaskWithOutTime()
    {
        OnDefaultTaskWithOutTimeCommand command = new OnDefaultTaskWithOutTimeCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onDefaultTaskWithOutTime();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onDefaultTask()
    {
        OnDefaultTaskCommand command = new OnDefaultTaskCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onDefaultTask();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onLogOutTask()
    {
        OnLogOutTaskCommand command = new OnLogOutTaskCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onLogOutTask();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * taskId is a primitive long, so the command holds the exact value passed in, and no later
     * change elsewhere alters what replay delivers.
     */
    @Override
    public void onDeleteComplete(final long taskId)
    {
        OnDeleteCompleteCommand command = new OnDeleteCompleteCommand(taskId);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onDeleteComplete(taskId);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The error string is stored and forwarded as given; a null is queued and passed to the view
     * unchanged, since nothing here checks it.
     */
    @Override
    public void onDeleteError(final String error)
    {
        OnDeleteErrorCommand command = new OnDeleteErrorCommand(error);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onDeleteError(error);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onAcceptDeclineError(final String error)
    {
        OnAcceptDeclineErrorCommand command = new OnAcceptDeclineErrorCommand(error);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onAcceptDeclineError(error);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Both arguments travel in one command so replay passes them together and in this order. The
     * command names the second one user.
     */
    @Override
    public void onAlertVote(final YMApiTask task, final YMApiUser currentEmployee)
    {
        OnAlertVoteCommand command = new OnAlertVoteCommand(task, currentEmployee);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onAlertVote(task, currentEmployee);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onAlertVoteEmployee(final YMApiTask task)
    {
        OnAlertVoteEmployeeCommand command = new OnAlertVoteEmployeeCommand(task);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onAlertVoteEmployee(task);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Same two-argument shape as onAlertVote, but its own command type and tag, so the two alerts
     * are never confused on replay.
     */
    @Override
    public void onAlertFeedbackSkill(final YMApiTask task, final YMApiUser currentEmployee)
    {
        OnAlertFeedbackSkillCommand command = new OnAlertFeedbackSkillCommand(task, currentEmployee);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onAlertFeedbackSkill(task, currentEmployee);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onAlertCandidateNotFound(final YMApiTask task)
    {
        OnAlertCandidateNotFoundCommand command = new OnAlertCandidateNotFoundCommand(task);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onAlertCandidateNotFound(task);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onAlertIsStart(final YMApiTask task)
    {
        OnAlertIsStartCommand command = new OnAlertIsStartCommand(task);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onAlertIsStart(task);
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void onSuggestComplete()
    {
        OnSuggestCompleteCommand command = new OnSuggestCompleteCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onSuggestComplete();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The parameter is named currentTask here, but the command stores it in its task field; apply
     * passes that same reference back to onEditTask.
     */
    @Override
    public void onEditTask(final YMApiTask currentTask)
    {
        OnEditTaskCommand command = new OnEditTaskCommand(currentTask);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews) {
            view.onEditTask(currentTask);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * All seven values are captured in parameter order. Because five are long, swapping two of
     * them, such as categoryID and subcategoryID, would still compile but deliver wrong values on
     * both live delivery and replay.
     */
    @Override
    public void showCandidateProfile(final long tasID,
                                     final long categoryID,
                                     final long subcategoryID,
                                     final boolean isExecutor,
                                     final boolean isCandidate,
                                     final long performerId,
                                     final long candidateID)
    {
        ShowCandidateProfileCommand command = new ShowCandidateProfileCommand(
                tasID, categoryID, subcategoryID, isExecutor, isCandidate, performerId, candidateID);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews) {
            view.showCandidateProfile(tasID, categoryID, subcategoryID, isExecutor,
                    isCandidate, performerId, candidateID);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * code and message are both Strings in fixed positions. The command keeps them as errorCode
     * and errorMessage and passes them back in that same order.
     */
    @Override
    public void onSuggestError(final String code, final String message)
    {
        OnSuggestErrorCommand command = new OnSuggestErrorCommand(code, message);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews) {
            view.onSuggestError(code, message);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Queued even while detached, so a view attaching after login still receives onLogin during
     * replay.
     */
    @Override
    public void onLogin()
    {
        OnLoginCommand command = new OnLoginCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews) {
            view.onLogin();
        }


        mViewCommands.afterApply(command);
    }

    /**
     * Hide and show commands pile up in the queue rather than cancel out. Replay runs them in call
     * order, so the last one decides visibility; for example, hide, show, hide ends hidden.
     */
    @Override
    public void hideSortFab()
    {
        HideSortFabCommand command = new HideSortFabCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.hideSortFab();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void showSortFab()
    {
        ShowSortFabCommand command = new ShowSortFabCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.showSortFab();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * The FAB menu calls follow the same rule as the sort button: every show and close is kept,
     * and the final one replayed wins.
     */
    @Override
    public void showFABMenu()
    {
        ShowFABMenuCommand command = new ShowFABMenuCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.showFABMenu();
        }

        mViewCommands.afterApply(command);
    }

    @Override
    public void closeFABMenu()
    {
        CloseFABMenuCommand command = new CloseFABMenuCommand();

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.closeFABMenu();
        }

        mViewCommands.afterApply(command);
    }

    /**
     * A null or empty message is queued and forwarded as is; this class adds no checks of its own.
     */
    @Override
    public void onError(final String errorMsg)
    {
        OnErrorCommand command = new OnErrorCommand(errorMsg);

        mViewCommands.beforeApply(command);

        if (hasNotView()) return;

        for (TaskView view : mViews)
        {
            view.onError(errorMsg);
        }

        mViewCommands.afterApply(command);
    }

    /**
     * Each command class holds the arguments of one TaskView call in final fields and repeats that
     * call in apply. These are non-static inner classes, so each instance belongs to an enclosing
     * TaskView$$State.
     */
    public class OnLoadCommand extends ViewCommand<TaskView>
    {
        public final boolean isLoading;

        /**
         * With no access modifier, the constructor can only be called from this package; here only
         * the matching outer method creates the command.
         */
        OnLoadCommand(boolean isLoading)
        {
            // The first argument is the tag a strategy can use to match commands, equal here to
            // the view method name. AddToEndStrategy appends each new command behind all earlier
            // ones.
            super("onLoad", AddToEndStrategy.class);
            this.isLoading = isLoading;
        }

        /**
         * Replay calls apply for a view that attaches after the command was queued. It must call
         * the same view method as the outer onLoad, with the stored value, or late views would
         * drift from early ones.
         */
        @Override
        public void apply(TaskView view)
        {
            view.onLoad(isLoading);
        }
    }

    /**
     * Holds the task by reference; if the object changes after the call, replay shows the changed
     * object.
     */
    public class OnTaskLoadedCommand extends ViewCommand<TaskView>
    {
        public final YMApiTask task;

        OnTaskLoadedCommand(YMApiTask task)
        {
            super("onTaskLoaded", AddToEndStrategy.class);
            this.task = task;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onTaskLoaded(task);
        }
    }

    public class InitChatButtonCommand extends ViewCommand<TaskView>
    {
        public final boolean isMyTask;

        InitChatButtonCommand(boolean isMyTask)
        {
            super("initChatButton", AddToEndStrategy.class);
            this.isMyTask = isMyTask;
        }

        @Override
        public void apply(TaskView view)
        {
            view.initChatButton(isMyTask);
        }
    }

    /**
     * The field is named user while the outer method's parameter is candidate; both refer to the
     * same object.
     */
    public class OpenChatCommand extends ViewCommand<TaskView>
    {
        public final YMApiUser user;

        OpenChatCommand(YMApiUser user)
        {
            super("openChat", AddToEndStrategy.class);
            this.user = user;
        }

        @Override
        public void apply(TaskView view)
        {
            view.openChat(user);
        }
    }

    /**
     * Carries no data; apply only repeats the call.
     */
    public class OpenLoginCommand extends ViewCommand<TaskView>
    {
        OpenLoginCommand()
        {
            super("openLogin", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.openLogin();
        }
    }

    public class ErrorLoadTaskCommand extends ViewCommand<TaskView>
    {
        ErrorLoadTaskCommand()
        {
            super("errorLoadTask", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.errorLoadTask();
        }
    }

    public class OnMyTaskCommand extends ViewCommand<TaskView>
    {
        public final YMApiTask task;

        OnMyTaskCommand(YMApiTask task)
        {
            super("onMyTask", AddToEndStrategy.class);
            this.task = task;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onMyTask(task);
        }
    }

    public class OnExecutorCommand extends ViewCommand<TaskView>
    {
        public final YMApiTask task;

        OnExecutorCommand(YMApiTask task)
        {
            super("onExecutor", AddToEndStrategy.class);
            this.task = task;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onExecutor(task);
        }
    }

    /**
     * The tag must stay distinct from OnRejectedTaskCommand's so a strategy matching by tag treats
     * them as separate calls.
     */
    public class OnRespondedTaskCommand extends ViewCommand<TaskView>
    {
        OnRespondedTaskCommand()
        {
            super("onRespondedTask", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.onRespondedTask();
        }
    }

    public class OnRejectedTaskCommand extends ViewCommand<TaskView>
    {
        OnRejectedTaskCommand()
        {
            super("onRejectedTask", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.onRejectedTask();
        }
    }

    public class OnAskExecuteCommand extends ViewCommand<TaskView>
    {
        OnAskExecuteCommand()
        {
            super("onAskExecute", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.onAskExecute();
        }
    }

    public class InitMyPageCommand extends ViewCommand<TaskView>
    {
        InitMyPageCommand()
        {
            super("initMyPage", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.initMyPage();
        }
    }

    public class InitDefaultPageCommand extends ViewCommand<TaskView>
    {
        InitDefaultPageCommand()
        {
            super("initDefaultPage", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.initDefaultPage();
        }
    }

    public class OnDefaultTaskWithOutTimeCommand extends ViewCommand<TaskView>
    {
        OnDefaultTaskWithOutTimeCommand()
        {
            super("onDefaultTaskWithOutTime", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.onDefaultTaskWithOutTime();
        }
    }

    public class OnDefaultTaskCommand extends ViewCommand<TaskView>
    {
        OnDefaultTaskCommand()
        {
            super("onDefaultTask", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.onDefaultTask();
        }
    }

    public class OnLogOutTaskCommand extends ViewCommand<TaskView>
    {
        OnLogOutTaskCommand()
        {
            super("onLogOutTask", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.onLogOutTask();
        }
    }

    /**
     * The final long keeps the deleted task's id as passed; replay delivers exactly that number.
     */
    public class OnDeleteCompleteCommand extends ViewCommand<TaskView>
    {
        public final long taskId;

        OnDeleteCompleteCommand(long taskId)
        {
            super("onDeleteComplete", AddToEndStrategy.class);
            this.taskId = taskId;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onDeleteComplete(taskId);
        }
    }

    public class OnDeleteErrorCommand extends ViewCommand<TaskView>
    {
        public final String error;

        OnDeleteErrorCommand(String error)
        {
            super("onDeleteError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onDeleteError(error);
        }
    }

    /**
     * Same shape as OnDeleteErrorCommand, but it replays onAcceptDeclineError, so the view can
     * tell the two failures apart.
     */
    public class OnAcceptDeclineErrorCommand extends ViewCommand<TaskView>
    {
        public final String error;

        OnAcceptDeclineErrorCommand(String error)
        {
            super("onAcceptDeclineError", AddToEndStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onAcceptDeclineError(error);
        }
    }

    /**
     * task and user are assigned in the constructor's argument order and passed back in the same
     * order in apply.
     */
    public class OnAlertVoteCommand extends ViewCommand<TaskView>
    {
        public final YMApiTask task;
        public final YMApiUser user;

        OnAlertVoteCommand(YMApiTask task, YMApiUser user)
        {
            super("onAlertVote", AddToEndStrategy.class);
            this.task = task;
            this.user = user;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onAlertVote(task, user);
        }
    }

    public class OnAlertVoteEmployeeCommand extends ViewCommand<TaskView>
    {
        public final YMApiTask task;

        OnAlertVoteEmployeeCommand(YMApiTask task)
        {
            super("onAlertVoteEmployee", AddToEndStrategy.class);
            this.task = task;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onAlertVoteEmployee(task);
        }
    }

    public class OnAlertFeedbackSkillCommand extends ViewCommand<TaskView>
    {
        public final YMApiTask task;
        public final YMApiUser user;

        OnAlertFeedbackSkillCommand(YMApiTask task, YMApiUser user)
        {
            super("onAlertFeedbackSkill", AddToEndStrategy.class);
            this.task = task;
            this.user = user;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onAlertFeedbackSkill(task, user);
        }
    }

    /**
     * Stores the task for the not-found alert; replay shows the alert again with the same object.
     */
    public class OnAlertCandidateNotFoundCommand extends ViewCommand<TaskView>
    {
        public final YMApiTask task;

        OnAlertCandidateNotFoundCommand(YMApiTask task)
        {
            super("onAlertCandidateNotFound", AddToEndStrategy.class);
            this.task = task;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onAlertCandidateNotFound(task);
        }
    }

    public class OnAlertIsStartCommand extends ViewCommand<TaskView>
    {
        public final YMApiTask task;

        OnAlertIsStartCommand(YMApiTask task)
        {
            super("onAlertIsStart", AddToEndStrategy.class);
            this.task = task;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onAlertIsStart(task);
        }
    }

    public class OnSuggestCompleteCommand extends ViewCommand<TaskView>
    {
        OnSuggestCompleteCommand()
        {
            super("onSuggestComplete", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.onSuggestComplete();
        }
    }

    public class OnEditTaskCommand extends ViewCommand<TaskView>
    {
        public final YMApiTask task;

        OnEditTaskCommand(YMApiTask task)
        {
            super("onEditTask", AddToEndStrategy.class);
            this.task = task;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onEditTask(task);
        }
    }

    /**
     * Seven final fields mirror showCandidateProfile's parameters one to one, including the name
     * tasID as it stands.
     */
    public class ShowCandidateProfileCommand extends ViewCommand<TaskView>
    {
        public final long tasID;
        public final long categoryID;
        public final long subcategoryID;
        public final boolean isExecutor;
        public final boolean isCandidate;
        public final long performerId;
        public final long candidateID;

        ShowCandidateProfileCommand(long tasID, long categoryID, long subcategoryID, boolean isExecutor,
                                    boolean isCandidate, long performerId, long candidateID)
        {
            super("showCandidateProfile", AddToEndStrategy.class);
            this.tasID = tasID;
            this.categoryID = categoryID;
            this.subcategoryID = subcategoryID;
            this.isExecutor = isExecutor;
            this.isCandidate = isCandidate;
            this.performerId = performerId;
            this.candidateID = candidateID;
        }

        @Override
        public void apply(TaskView view)
        {
            // The arguments go back in constructor order. Any reordering here or in the
            // constructor must be matched in TaskView, or ids would arrive in the wrong
            // parameters.
            view.showCandidateProfile(tasID, categoryID, subcategoryID, isExecutor, isCandidate,
                    performerId, candidateID);
        }
    }

    /**
     * Keeps the two suggestion error strings apart as errorCode and errorMessage; apply restores
     * their positions.
     */
    public class OnSuggestErrorCommand extends ViewCommand<TaskView>
    {
        public final String errorCode;
        public final String errorMessage;

        OnSuggestErrorCommand(String errorCode, String errorMessage)
        {
            super("onSuggestError", AddToEndStrategy.class);
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onSuggestError(errorCode, errorMessage);
        }
    }

    public class OnLoginCommand extends ViewCommand<TaskView>
    {
        OnLoginCommand()
        {
            super("onLogin", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.onLogin();
        }
    }

    /**
     * Argument-free command; each hideSortFab call adds one more instance to the queue.
     */
    public class HideSortFabCommand extends ViewCommand<TaskView>
    {
        HideSortFabCommand()
        {
            super("hideSortFab", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.hideSortFab();
        }
    }

    public class ShowSortFabCommand extends ViewCommand<TaskView>
    {
        ShowSortFabCommand()
        {
            super("showSortFab", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.showSortFab();
        }
    }

    /**
     * The FAB menu show command pairs with CloseFABMenuCommand below; the queue keeps both kinds,
     * so replay follows the order of the calls.
     */
    public class ShowFABMenuCommand extends ViewCommand<TaskView>
    {
        ShowFABMenuCommand()
        {
            super("showFABMenu", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.showFABMenu();
        }
    }

    public class CloseFABMenuCommand extends ViewCommand<TaskView>
    {
        CloseFABMenuCommand()
        {
            super("closeFABMenu", AddToEndStrategy.class);
        }

        @Override
        public void apply(TaskView view)
        {
            view.closeFABMenu();
        }
    }

    /**
     * Like every command here, it is built fresh per onError call and, under AddToEndStrategy,
     * stays queued after delivery for later replay.
     */
    public class OnErrorCommand extends ViewCommand<TaskView>
    {
        public final String errorMsg;

        OnErrorCommand(String errorMsg)
        {
            super("onError", AddToEndStrategy.class);
            this.errorMsg = errorMsg;
        }

        @Override
        public void apply(TaskView view)
        {
            view.onError(errorMsg);
        }
    }

}
