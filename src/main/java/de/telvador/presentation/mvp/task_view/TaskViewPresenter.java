/*
 * Drives the task screen: it loads one task, pushes it to the view state and to any registered
 * page views, and chooses the page and actions from the signed-in user and the task's candidate
 * status. Most load paths end in processTask, which stores the task in a field that later actions
 * read, so those actions need a task loaded first. Alert entry points look up the task through
 * DataManager; when it is missing or the lookup fails, they fetch it from the server, store it and
 * rerun themselves. onDestroy ends the requests held in Subscription fields and in the Disposable
 * list.
 */
package de.telvador.presentation.mvp.task_view;

import android.accounts.NetworkErrorException;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.CategoriesManager;
import de.telvador.domain.DataManager;
import de.telvador.domain.interactor.DeleteLocalTask;
import de.telvador.domain.interactor.GetLocalUser;
import de.telvador.domain.interactor.UpdateLocalTask;
import de.telvador.domain.interactor.task.GetTaskCandidatesUseCase;
import de.telvador.domain.interactor.task.GetTaskUseCase;
import de.telvador.domain.interactor.users.GetUserProfileUseCase;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@InjectViewState
public class TaskViewPresenter extends MvpPresenter<TaskView> {

    /**
     * Values of task.candidateStatus matched in processTask; REMOVED has no case there, so a
     * removed candidate gets the same default view as any unmatched status.
     */
    private static final String TASK_CANDIDATE_STATUS_APPROVED = "approved";
    private static final String TASK_CANDIDATE_STATUS_PENDING = "pending";
    private static final String TASK_CANDIDATE_STATUS_REFUSED = "refused";
    private static final String TASK_CANDIDATE_STATUS_REJECTED = "rejected";
    private static final String TASK_CANDIDATE_STATUS_INVITED = "invited";
    private static final String TASK_CANDIDATE_STATUS_REMOVED = "removed";

    /**
     * Current task, null until a load finishes; processTask and the alert lookups overwrite it,
     * and most actions read task.id or task.user from it.
     */
    private YMApiTask task;

    /**
     * The on*PageCreated callbacks register these page views. processTask updates only the pages
     * already registered, and each callback brings a page created later up to date.
     */
    private MainPageView mainPageView = null;
    private DefPageView defPageView = null;
    private ReviewsPageView reviewsPageView = null;
    private CandidatesPageView candidatesPageView = null;

    /**
     * Each field holds at most one request of its kind: the methods that assign one first
     * unsubscribe the previous one, and onDestroy unsubscribes whatever is still active.
     */
    private Subscription suggestSubscription = null;
    private Subscription taskViewSubscription = null;
    private Subscription candidatesSubscription = null;
    private Subscription taskGetSubscription = null;
    private Subscription loadReviewSubscription = null;
    private Subscription loadSubscription = null;

    /**
     * Last non-empty candidate list; an empty result leaves it unchanged, so while it is null a
     * later page creation or task reload asks the server again.
     */
    private List<YMApiUser> candidates = null;

    /**
     * Disposables from the use cases; each load adds one and all of them are disposed together in
     * onDestroy.
     */
    private List<Disposable> compositDisposable = new ArrayList<>();

    /**
     * Set by the loading callback of GetTaskCandidatesUseCase; while it is true, loadCandidates
     * starts no second request.
     */
    private Boolean isCandidatesLoading = false;

    /**
     * Set in onDestroy so nested lookups started earlier do not push to the view state.
     */
    private boolean isDestroyed = false;


    /**
     * Unsubscribes each stored Subscription that is still active, raises isDestroyed, then
     * disposes the use-case work. The null and isUnsubscribed checks let this run when a request
     * never started or has already ended.
     */
    @Override
    public void onDestroy() {

        if (taskViewSubscription != null && !taskViewSubscription.isUnsubscribed())
            taskViewSubscription.unsubscribe();

        if (taskGetSubscription != null && !taskGetSubscription.isUnsubscribed())
            taskGetSubscription.unsubscribe();

        if (candidatesSubscription != null && !candidatesSubscription.isUnsubscribed())
            candidatesSubscription.unsubscribe();

        if (suggestSubscription != null && !suggestSubscription.isUnsubscribed())
            suggestSubscription.unsubscribe();

        if (loadReviewSubscription != null && !loadReviewSubscription.isUnsubscribed())
            loadReviewSubscription.unsubscribe();

        if (loadSubscription != null && !loadSubscription.isUnsubscribed())
            loadSubscription.unsubscribe();

        // Only the nested performer lookup in onCreateVote reads this flag, because that
        // subscription is not kept in a field and cannot be cancelled here.
        isDestroyed = true;

        for (Disposable disposable: compositDisposable)
            disposable.dispose();

        super.onDestroy();
    }

    /**
     * The id alone is enough; GetTaskUseCase supplies the whole task.
     */
    public void onCreate(long taskId) {
        onLoadTask(taskId);
    }

    /**
     * Sends a report for the task; both listener callbacks only pass through to the base listener,
     * so the view is told nothing about success or failure.
     */
    public void reportTask(long taskId, String message) {

        YMParameters parameters = YMParameters.from("task_id", taskId,
                                                    "report", message);

        YMApi.tasks().report(parameters).executeSyncWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
            }
        });
    }

    /**
     * Shows the vote alert for the task's performer. It gets the task via DataManager, then the
     * performer via GetLocalUser, and falls back to a server profile for the user or to a server
     * fetch of the task that reruns this method.
     */
    public void onCreateVote(long taskId) {
        // Cancel an earlier lookup so only the latest call assigns this.task.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        loadSubscription = DataManager.getInstance().findTaskById(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task -> {
                    this.task = task;
                    if (task != null) {
                        processTask(task);

                        // get user
                        if (task.performerId != 0) {
                            // Reached only when performerId is not 0, so a task without a
                            // performer shows no alert; for performerId 7 and no stored user,
                            // loadProfile(7, "vote") fetches the profile and then shows the alert.
                            new GetLocalUser(false, task.performerId)
                                    .execute()
                                    .subscribe(user -> {
                                        // Stop if the presenter was destroyed while the lookup
                                        // ran.
                                        if (isDestroyed) return;
                                        if (user != null) {
                                            getViewState().onAlertVote(task, user);
                                        } else {
                                            loadProfile(task.performerId, "vote");
                                        }
                                    }, e -> {
                                        // A failed local lookup also falls back to the server
                                        // profile.
                                        if (!isDestroyed && task.performerId != 0) {
                                            loadProfile(task.performerId, "vote");
                                        }
                                    });
                        }
                    } else {
                        // No task found: onLoadTaskVote fetches and stores it, then calls
                        // onCreateVote again for "VoteClient".
                        onLoadTaskVote(taskId, "VoteClient");
                    }
                }, e -> {
                    // A failed lookup takes the same server path.
                    onLoadTaskVote(taskId, "VoteClient");
                });
    }

    /**
     * Employee feedback needs only the task, so the alert opens without a user lookup; a missing
     * task goes through onLoadTaskVote with "VoteEmployee".
     */
    public void onCreateFeedbackEmployee(long taskId) {
        DataManager.getInstance().findTaskById(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task -> {
                    this.task = task;
                    if (task != null) {
                        processTask(task);
                        getViewState().onAlertVoteEmployee(task);
                    } else {
                        onLoadTaskVote(taskId, "VoteEmployee");
                    }
                }, e -> {
                    onLoadTaskVote(taskId, "VoteEmployee");
                });
    }

    /**
     * Same flow as onCreateVote, ending in onAlertFeedbackSkill with the "skills" profile
     * fallback; here the user lookup runs for any performerId, and only the error path tests for
     * 0.
     */
    public void onCreateFeedbackSkill(long taskId) {
        DataManager.getInstance().findTaskById(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task -> {
                    this.task = task;
                    if (task != null) {
                        processTask(task);

                        // get user
                        new GetLocalUser(false, task.performerId)
                                .execute()
                                .subscribe(user -> {
                                    if (user != null) {
                                        getViewState().onAlertFeedbackSkill(task, user);
                                    } else {
                                        // No stored user: fetch the profile, then show the skill
                                        // alert.
                                        loadProfile(task.performerId, "skills");
                                    }
                                }, e -> {
                                    if (task.performerId != 0) {
                                        loadProfile(task.performerId, "skills");
                                    }
                                });
                    } else {
                        onLoadTaskVote(taskId, "FeedbackSkill");
                    }
                }, e -> {
                    onLoadTaskVote(taskId, "FeedbackSkill");
                });
    }

    /**
     * Like onCreateFeedbackEmployee, but the alert reports that no candidate was found; the
     * fallback action name is "CandidateNotFound".
     */
    public void onCreateCandidateNotFound(long taskId) {
        DataManager.getInstance().findTaskById(taskId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(task -> {
                    this.task = task;
                    if (task != null) {
                        processTask(task);
                        getViewState().onAlertCandidateNotFound(task);
                    } else {
                        onLoadTaskVote(taskId, "CandidateNotFound");
                    }
                }, e -> {
                    onLoadTaskVote(taskId, "CandidateNotFound");
                });
    }

    /**
     * Loads the task through GetTaskUseCase and opens the is-start alert; errors show
     * errorLoadTask, and the third callback forwards the loading flag to onLoad.
     */
    public void onCreateIsStart(long taskId) {
        // GetTask
        compositDisposable.add(
                        new GetTaskUseCase()
                                .execute(taskId, task -> {
                                           // processTask runs first, so this.task and the pages
                                           // are updated before the alert appears.
                                           processTask(task);
                                           getViewState().onAlertIsStart(task);
                                },
                                e -> { getViewState().errorLoadTask();},
                                aBoolean -> {getViewState().onLoad(aBoolean);}));
    }

    /**
     * Main load path: the use case delivers the task to processTask, an error to errorLoadTask,
     * and its loading flag to onLoad.
     */
    public void onLoadTask(long taskId) {
        // GetTask
        compositDisposable.add(
                new GetTaskUseCase()
                        .execute(taskId, task -> processTask(task),
                                e -> { getViewState().errorLoadTask();},
                                aBoolean -> {getViewState().onLoad(aBoolean);}));
    }

    /**
     * Only the id is used; the task is loaded again rather than shown from the passed object.
     */
    public void onCreate(YMApiTask task) {
        onLoadTask(task.id);
    }

    /**
     * Reloads the task from the server after an update action and stores it locally
     */
    public void onLoadForUpdateLocalTask(long taskId) {
        // taskGetSubscription is shared with onLoadTaskVote, so starting this cancels a pending
        // fetch there, and the other way round.
        if (taskGetSubscription != null && !taskGetSubscription.isUnsubscribed()) {
            taskGetSubscription.unsubscribe();
        }

        taskGetSubscription = new YMRequest("task/get",
                YMParameters.from("id", taskId))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A false status or missing data ends quietly; neither this.task nor the view
                    // is touched, and on success only the stored copy is replaced.
                    if (response.json.optBoolean("status")) {
                        if (response.json.opt("data") != null) {
                            JSONObject object = response.json.optJSONObject("data");
                            YMApiTask task = new YMApiTask(object);

                            // set to local
                            new UpdateLocalTask(false, task)
                                    .execute()
                                    .subscribe(aBoolean -> {
                                    }, Throwable::printStackTrace);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    public void hideTime() {
        if (defPageView != null) {
            defPageView.onTimeHide();
        }
    }

    /**
     * Both outcomes run logoutInternal, so the local session ends even when the server call fails.
     */
    public void logout() {
        YMApi.users().logout(
                YMParameters.from("removeFromAll", false, "deviceToken", DataManager.getInstance().getFcmToken()))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> logoutInternal(),
                        throwable -> logoutInternal());
    }

    /**
     * Needs a loaded task, since task.id is read while building the request.
     */
    public void suggest() {
        if (suggestSubscription != null && !suggestSubscription.isUnsubscribed()) {
            suggestSubscription.unsubscribe();
        }

        suggestSubscription = YMApi.tasks().suggest(
                YMParameters.from("taskId", task.id))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {

                    // update after action
                    onLoadForUpdateLocalTask(task.id);

                    // Completion is reported as soon as the reload starts; it does not wait for
                    // the stored copy to update.
                    getViewState().onSuggestComplete();

                }, throwable -> {
                    // A NetworkErrorException message is split once on " | ". "Oops | Try later"
                    // gives title "Oops" and text "Try later", "A | B | C" gives "A" and "B | C",
                    // and a message without the separator gives that title with null text. Other
                    // errors pass null for both.
                    if (throwable instanceof NetworkErrorException) {
                        // message format: "title | text"
                        String[] s = throwable.getMessage().split(" \\| ", 2);
                        getViewState().onSuggestError(s[0], s.length > 1 ? s[1] : null);
                    } else {
                        getViewState().onSuggestError(null, null);
                    }
                });
    }

    /**
     * Removes the task on the server, then the stored copy, and only after both tells the view the
     * id; a failure deleting the stored copy is printed and the view hears nothing.
     */
    public void deleteTask() {
        DataManager.getInstance().removeTaskFromServer(task.id, new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);

                // delete local
                new DeleteLocalTask(false, task.id)
                    .execute()
                    .subscribe(aBoolean -> {
                        getViewState().onDeleteComplete(task.id);
                    }, Throwable::printStackTrace);


            }

            @Override
            public void onError(YMError error) {
                super.onError(error);

                // Shows the API's message when the error carries one, otherwise passes null.
                if (error.apiError != null && error.apiError.errorMessage != null) {
                    getViewState().onDeleteError(error.apiError.errorMessage);
                } else {
                    getViewState().onDeleteError(null);
                }
            }
        });
    }

    /**
     * Closing or opening the FAB menu also toggles the shadow over the candidates page when that
     * page is registered.
     */
    public void closeMenu() {
        getViewState().closeFABMenu();

        if (candidatesPageView != null)
            candidatesPageView.hideShadow();
    }

    public void showMenu() {
        getViewState().showFABMenu();

        if (candidatesPageView != null)
            candidatesPageView.showShadow();
    }

    /**
     * Each sort press hides the shadow and calls the page's matching setInfo method; the list
     * itself is not reordered here.
     */
    public void pressSortByDistance() {
        if (candidatesPageView != null) {
            candidatesPageView.hideShadow();
            candidatesPageView.setInfoDistance();
        }
    }

    public void pressSortByRating() {
        if (candidatesPageView != null) {
            candidatesPageView.hideShadow();
            candidatesPageView.setInfoRating();
        }
    }

    public void pressSortByPrice() {
        if (candidatesPageView != null) {
            candidatesPageView.hideShadow();
            candidatesPageView.setInfoPrice();
        }
    }

    /**
     * Skips when a load is running or no task is loaded yet; results go to
     * onCandidateLoadedSuccess or onCandidateLoadedError.
     */
    public void loadCandidates() {
        if (!isCandidatesLoading && task != null) {
            // get candidates
            compositDisposable.add(
                new GetTaskCandidatesUseCase()
                    .execute(task.id, taskCandidates -> {
                        onCandidateLoadedSuccess(taskCandidates);
                    }, e -> {
                        onCandidateLoadedError(e);
                    }, aBoolean -> {
                            // The flag from the use case is kept as the guard for the next call
                            // and passed on to the page.
                            isCandidatesLoading = aBoolean;
                            candidatesPageView.onLoading(isCandidatesLoading);

                    }));
        }
    }

    /**
     * Passes the current task, which is null before the first load.
     */
    public void onEditButtonClicked() {
        getViewState().onEditTask(task);
    }

    /**
     * A page created after the task arrived gets it at once; otherwise processTask fills it in
     * later.
     */
    public void onMainPageCreated(MainPageView page) {
        this.mainPageView = page;

        if (task != null) {
            this.mainPageView.onTaskLoaded(task);
        }
    }

    public void onDefPageCreated(DefPageView page) {
        this.defPageView = page;

        if (task != null) {
            this.defPageView.onTaskLoaded(task);
        }
    }

    /**
     * Shows the owner's feedback count and loads the owner's reviews.
     */
    public void onReviewsPageCreated(ReviewsPageView page) {
        this.reviewsPageView = page;

        if (task != null)   {
            this.reviewsPageView.loadedProfile(task.user.totalFeedbacks);
            loadReviews();
        }
    }

    /**
     * Reuses the cached list when present; otherwise starts a load, which needs a loaded task.
     */
    public void onCandidatesPageCreated(CandidatesPageView page) {
        this.candidatesPageView = page;

        if (candidates == null) {
            loadCandidates();
        } else {
            onCandidateLoadedSuccess(candidates);
        }
    }

    /**
     * Forwards every value unchanged to the view; userId is the candidate's user id.
     */
    public void onCandidateProfile(long taskId,
                            long taskOwnerUserId,
                            long userId, //candidateUserId
                            boolean isOwner,
                            boolean isMine,
                            long totalFeedbacks,
                            long rating) {
        getViewState().showCandidateProfile(taskId,
                taskOwnerUserId,
                userId,
                isOwner,
                isMine,
                totalFeedbacks,
                rating);
    }

    /**
     * Opens chat with the task owner without rechecking the session.
     */
    public void onUserAuthorized() {
        getViewState().openChat(task.user);
    }

    /**
     * Signed-in users chat with the task owner; everyone else is sent to login.
     */
    public void onChatButtonClicked() {
        if (YMSdk.isLoggedIn()) {
            getViewState().openChat(task.user);

        } else {
            getViewState().openLogin();
        }
    }

    /**
     * Accepting and declining both use the current task's id, so a task must be loaded.
     */
    public void onCandidateApplyJob() {
        sendAction(task.id, true);
    }

    public void onCandidateDeclineJob() {
        sendAction(task.id, false);
    }

    /**
     * Approve sends an empty message and reject an empty reason; both share one listener.
     */
    private void sendAction(final long taskId, final boolean accepted) {

        YMRequest request = null;

        if (accepted) {
            request = YMApi.tasks().approve(YMParameters.from("taskId", taskId, "message", ""));
        } else {
            request = YMApi.tasks().reject(YMParameters.from("taskId", taskId, "reason", ""));
        }

        // On success the stored copy is deleted before onLoadTask runs, so the reload fetches the
        // task from the server.
        request.executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                // The stored copy still holds the old candidate status, so it goes before the
                // reload, which then fetches the task from the server.
                new DeleteLocalTask(false, taskId)
                        .execute()
                        .subscribe(aBoolean -> onLoadTask(taskId), Throwable::printStackTrace);

                // The default page is set right away, without waiting for the delete and reload.
                getViewState().initDefaultPage();
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);

                // The view gets error.errorMessage as it is.
                getViewState().onAcceptDeclineError(error.errorMessage);

            }
        });
    }

    /**
     * Ends the SDK session, then tells the view to show login.
     */
    private void logoutInternal() {
        YMSdk.logout();

        getViewState().onLogin();
    }

    /**
     * An empty list shows the empty state but leaves the cache as it was, so candidates stays null
     * until a non-empty list arrives; a non-empty list replaces the cache.
     */
    private void onCandidateLoadedSuccess(List<YMApiUser> taskCandidates) {
        if (taskCandidates.isEmpty()) {
            candidatesPageView.onCandidatesEmpty(task);
        } else {
            candidates = taskCandidates;
            candidatesPageView.onCandidatesLoaded(task, candidates);
        }
    }

    /**
     * The throwable is dropped; the page learns only that loading failed.
     */
    private void onCandidateLoadedError(Throwable e) {
        candidatesPageView.onCandidatesError();
    }

    /**
     * Loads the task owner's reviews in ascending order, replacing any request still running.
     */
    private void loadReviews() {
        if (loadReviewSubscription != null && !loadReviewSubscription.isUnsubscribed()) {
            loadReviewSubscription.unsubscribe();
        }

        YMParameters parameters = YMParameters.from("userId", task.user.id, "orderDirection", "ASC");

        loadReviewSubscription = YMApi.feedbacks().getReviews(parameters)
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    List<YMApiReview> reviews = new ArrayList<>();
                    if (response.json.optBoolean("status")) {
                        JSONArray array = response.json.optJSONArray("data");

                        for (int i = 0, size = array.length(); i < size; i++) {
                            JSONObject object = array.optJSONObject(i);
                            // Each review also gets its index in the response, starting at 0.
                            YMApiReview review = new YMApiReview(object, i);
                            reviews.add(review);
                        }
                    }
                    return reviews;
                })
                .subscribe(ymApiReviews -> {
                    reviewsPageView.onReviewsLoaded(ymApiReviews);
                }, Throwable::printStackTrace);
    }

    /**
     * Marks the task viewed on the server; on success it zeroes the new-candidate count on the
     * current task and stores that copy.
     */
    private void sendTaskVied() {
        if (taskViewSubscription != null && !taskViewSubscription.isUnsubscribed()) {
            taskViewSubscription.unsubscribe();
        }

        taskViewSubscription = new YMRequest("task/view",
                YMParameters.from("id", task.id))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    task.totalNewCandidates = 0;

                    // set to local
                    new UpdateLocalTask(false, task)
                            .execute()
                            .subscribe(aBoolean -> {
                            }, Throwable::printStackTrace);
                }, Throwable::printStackTrace);
    }

    /**
     * Stores the task and pushes it to the view and to each registered page, then sets the page
     * mode: owner, candidate status for other signed-in users, or logged out.
     */
    private void processTask(YMApiTask task) {
        this.task = task;

        // The task's category is replaced by the CategoriesManager entry with the same id, so the
        // incoming task must carry a category.
        this.task.category = CategoriesManager.getInstance().findBy(this.task.category.id);

        // task
        getViewState().onTaskLoaded(this.task);

        // False without a token; otherwise it compares the owner id with the token's userId, so
        // userId "42" and owner 42 give true.
        boolean isMyTask = YMAccessToken.currentToken() == null ? false : this.task.user.id == Integer.valueOf(YMAccessToken.currentToken().userId) ? true : false;

        getViewState().initChatButton(isMyTask);

        if (mainPageView != null)
            mainPageView.onTaskLoaded(this.task);

        // reviews
        if (reviewsPageView != null) {
            // Reviews reload every time a task is processed, not only on the first load.
            loadReviews();
            reviewsPageView.loadedProfile(this.task.user.totalFeedbacks);
        }

        // def
        if (defPageView != null)
            defPageView.onTaskLoaded(this.task);

        // candidate
        if (candidatesPageView != null) {
            // Reuse cached candidates; otherwise load them.
            if (candidates == null) {
                loadCandidates();
            } else {
                onCandidateLoadedSuccess(candidates);
            }
        }

        // logged in
        if (YMSdk.isLoggedIn()) {
            // my task
            if (YMAccessToken.currentToken() == null ? false : this.task.user.id == Long.valueOf(YMAccessToken.currentToken().userId)) {

                // The signed-in user owns the task: show the my-task page.
                getViewState().initMyPage();

                getViewState().onMyTask(this.task);

            } else {
                // Someone else's task: default page first, then the candidate status picks the
                // view.
                getViewState().initDefaultPage();

                // approved shows the responded view, pending the executor view, invited asks to
                // execute, and refused and rejected share the rejected view; removed or any other
                // value falls to default.
                switch(this.task.candidateStatus) {
                    case TASK_CANDIDATE_STATUS_APPROVED:
                        getViewState().onRespondedTask();
                        break;

                    case TASK_CANDIDATE_STATUS_PENDING:
                        getViewState().onExecutor(this.task);
                        break;

                    case TASK_CANDIDATE_STATUS_INVITED:
                        getViewState().onAskExecute();
                        break;

                    case TASK_CANDIDATE_STATUS_REFUSED:
                    case TASK_CANDIDATE_STATUS_REJECTED:
                        getViewState().onRejectedTask();
                        break;
                    // Default: no time shown, and the task is recorded as viewed on the server.
                    default:
                        getViewState().onDefaultTask();
                        getViewState().onDefaultTaskWithOutTime();
                        sendTaskVied();
                }
            }
        } else {

            // Logged out: default page in logged-out mode with the time hidden, and the view is
            // recorded on the server.
            getViewState().initDefaultPage();

            getViewState().onLogOutTask();
            getViewState().onDefaultTaskWithOutTime();
            sendTaskVied();
        }
    }

    /**
     * Fetches the task from the server, stores it through UpdateLocalTask, then reruns the entry
     * point named by actionVote; a name with no case stores the task and stops.
     */
    private void onLoadTaskVote(long taskId, String actionVote) {

        if (taskGetSubscription != null && !taskGetSubscription.isUnsubscribed()) {
            taskGetSubscription.unsubscribe();
        }

        taskGetSubscription = new YMRequest("task/get",
                YMParameters.from("id", taskId))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // A false status or a missing data object ends in errorLoadTask.
                    if (response.json.optBoolean("status")) {
                        if (response.json.opt("data") != null) {
                            JSONObject object = response.json.optJSONObject("data");
                            YMApiTask task = new YMApiTask(object);

                            // set to local
                            new UpdateLocalTask(false, task)
                                    .execute()
                                    .subscribe(aBoolean -> {
                                        // "AlertIsStart" reruns through GetTaskUseCase; the other
                                        // names go back to the DataManager lookups.
                                        switch (actionVote) {
                                            case "VoteClient":
                                                onCreateVote(task.id);
                                                break;
                                            case "VoteEmployee":
                                                onCreateFeedbackEmployee(task.id);
                                                break;
                                            case "FeedbackSkill":
                                                onCreateFeedbackSkill(task.id);
                                                break;
                                            case "AlertIsStart":
                                                onCreateIsStart(task.id);
                                                break;
                                            case "CandidateNotFound":
                                                onCreateCandidateNotFound(task.id);
                                                break;
                                        }
                                    }, Throwable::printStackTrace);
                        } else {
                            getViewState().errorLoadTask();
                        }
                    } else {
                        getViewState().errorLoadTask();
                    }
                }, e -> {
                    // A failed request is printed and shown as errorLoadTask.
                    e.printStackTrace();
                    getViewState().errorLoadTask();
                });
    }

    /**
     * Fetches a user profile, then shows the alert named by actionLoad with the current task;
     * "vote" and "skills" are the only handled names, and an error shows its localized message.
     */
    private void loadProfile(long userId, String actionLoad) {
        compositDisposable.add(new GetUserProfileUseCase()
                .execute(userId, user -> {
                            switch (actionLoad) {
                                case "vote":
                                    getViewState().onAlertVote(task, user);
                                    break;
                                case "skills":
                                    getViewState().onAlertFeedbackSkill(task, user);
                                    break;
                            }
                        },
                        e -> {
                                        getViewState().onError(e.getLocalizedMessage());
                                        e.printStackTrace();
                        },
                        aBoolean -> {}));
    }
}
