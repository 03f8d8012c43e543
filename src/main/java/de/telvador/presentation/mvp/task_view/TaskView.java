/*
 * Declares the calls a task screen accepts from its presenter: loading state, task data,
 * role-dependent page setup, alerts, errors and floating-button visibility. Every method returns
 * void, which lets TaskView$$State record each call as a command and replay it later to a view
 * that attaches after the call.
 */
package de.telvador.presentation.mvp.task_view;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;

/**
 * Extending MvpView lets MvpViewState<TaskView> hold views of this type.
 */
public interface TaskView extends MvpView{

    void onLoad(boolean isLoad);
    void onTaskLoaded(YMApiTask task);

    void initChatButton(boolean isMyTask);
    void openChat(YMApiUser candidate);
    void openLogin();
    void errorLoadTask();

    void onMyTask(YMApiTask task);
    void onExecutor(YMApiTask task);
    void onRespondedTask();
    void onRejectedTask();
    void onAskExecute();
    void initMyPage();
    void initDefaultPage();
    void onDefaultTaskWithOutTime();
    void onDefaultTask();
    void onLogOutTask();
    void onDeleteComplete(long taskId);
    void onDeleteError(String error);
    void onAcceptDeclineError(String error);
    void onAlertVote(YMApiTask task, YMApiUser currentEmployee);
    void onAlertVoteEmployee(YMApiTask task);
    void onAlertFeedbackSkill(YMApiTask task, YMApiUser currentEmployee);
    void onAlertCandidateNotFound(YMApiTask task);
    void onAlertIsStart(YMApiTask task);
    void onSuggestComplete();
    void onEditTask(YMApiTask currentTask);
    /**
     * Seven positional arguments, five of them long. Callers and TaskView$$State must keep this
     * exact order, since mixing up two ids still compiles.
     */
    void showCandidateProfile(long tasID,
                              long categoryID,
                              long subcategoryID,
                              boolean isExecutor,
                              boolean isCandidate,
                              long performerId,
                              long candidateID);
    void onSuggestError(String code, String message);

    void onLogin();

    void hideSortFab();
    void showSortFab();

    void showFABMenu();
    void closeFABMenu();
    void onError(String errorMsg);
}
