/*
 * Drives a candidate's profile screen. It looks the candidate up in local storage, falls back to
 * the users API, and then sends the profile to the main view and to the info, skills and reviews
 * pages, each of which registers separately. A page can register before or after the profile
 * arrives, and whichever happens second triggers delivery or that page's own network load. Network
 * calls run on the io scheduler and deliver on the Android main thread. Each loader cancels its
 * previous subscription, so only the latest response reaches the views.
 */
package de.telvador.presentation.mvp.candidate_profile;

import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.net.sdk.api.model.YMApiFeedbackSkillList;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.DataManager;
import de.telvador.domain.interactor.GetLocalUser;
import de.telvador.domain.interactor.SaveReviews;
import de.telvador.domain.interactor.SaveUser;
import de.telvador.domain.interactor.UpdateLocalTask;
import de.telvador.domain.interactor.task.AcceptCandidateUseCase;
import de.telvador.domain.interactor.task.InviteCandidateUseCase;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CandidateProfileViewPresenter extends MvpPresenter<CandidateProfileView> {
    /**
     * Stays 0 until a non-zero id is passed in; processProfile then overwrites it with the loaded
     * profile's own id.
     */
    private long candidateID = 0;
    /**
     * Request subscriptions are kept so that a reload can cancel the in-flight call of the same
     * kind and onDestroy can release them.
     */
    private Subscription loadReviewSubscription;
    private Subscription loadSubscription;
    private Subscription loadSkillswSubscription;
    private Subscription taskGetSubscription;
    /**
     * Holds the last review list received from the server and is replaced on each successful load.
     */
    private List<YMApiReview> reviews;

    /**
     * Shared by all pages and null until a local or server load succeeds; skills and reviews loads
     * start only once it is set.
     */
    private YMApiUser profileCandidate;
    /**
     * The loading callbacks of both the invite and accept use cases set and clear this flag. While
     * it is true, both entry points ignore new calls, so only one of the two requests runs at a
     * time.
     */
    private boolean isInviteLoading = false;
    private CandidateProfileInfoPageView infoPageView = null;

    /**
     * Holds disposables from the invite and accept use cases; entries are never removed, so
     * onDestroy disposes every one ever added.
     */
    private List<Disposable> compositDisposable = new ArrayList<>();

    @Override
    public void onDestroy() {
        // Unsubscribes only requests still running, so no profile, task, skills or reviews
        // callback reaches the views after destruction.
        if(loadReviewSubscription != null && !loadReviewSubscription.isUnsubscribed())
            loadReviewSubscription.unsubscribe();
        if(loadSubscription != null && !loadSubscription.isUnsubscribed())
            loadSubscription.unsubscribe();
        if(taskGetSubscription != null && !taskGetSubscription.isUnsubscribed())
            taskGetSubscription.unsubscribe();
        if(loadSkillswSubscription != null && !loadSkillswSubscription.isUnsubscribed())
            loadSkillswSubscription.unsubscribe();
        for (Disposable disposable : compositDisposable) {
            disposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * If the profile is already loaded, the page is filled at once; otherwise processProfile fills
     * it when the load completes.
     */
    public  void onMainPageCreated(CandidateProfileInfoPageView infoPageView){
        this.infoPageView = infoPageView;
        if(profileCandidate != null)
            infoPageView.onProfilePageInfoLoaded(profileCandidate);
    }

    /**
     * An id of 0 reports onProfileNotExist and leaves the previous candidateID in place.
     */
    public void loadCandidateProfile(long id){
        if(id != 0)
            this.candidateID = id;
        else
            getViewState().onProfileNotExist();
        // A stored user goes straight to processProfile. A null result or an error falls back to
        // the server through loadProfile, which uses candidateID rather than id.
        new GetLocalUser(false, id).execute().subscribe(user -> {
            this.profileCandidate = user;
            if(profileCandidate != null)
                processProfile(profileCandidate);
            else
                loadProfile(candidateID);
        }, e -> loadProfile(candidateID));
    }

    /**
     * Only refreshes the stored copy: the fetched user is saved locally but is neither assigned to
     * profileCandidate nor pushed to any view, and a false status is dropped.
     */
    public void loadProfileForUpdate(long id){
        if(loadSubscription != null && !loadSubscription.isUnsubscribed())
            loadSubscription.unsubscribe();
        this.candidateID = id;
        loadSubscription = YMApi.users().get(YMParameters.from("id", id)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if(response.json.optBoolean("status")){
                        JSONObject jsonData = response.json.optJSONObject("data");
                        YMApiUser user = new YMApiUser(jsonData);
                        new SaveUser(false, user, true).execute().subscribe(aBoolean -> {}, Throwable::printStackTrace);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Fetches a task and writes it to local storage; responses with a false status or no data are
     * dropped, and nothing is shown in the view.
     */
    public void onLoadForUpdateLocalTask(long taskId){
        if(taskGetSubscription != null && !taskGetSubscription.isUnsubscribed())
            taskGetSubscription.unsubscribe();
        taskGetSubscription = new YMRequest("task/get", YMParameters.from("id", taskId)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if(response.json.optBoolean("status")){
                        if(response.json.opt("data") != null){
                            JSONObject jsonData = response.json.optJSONObject("data");
                            YMApiTask task = new YMApiTask(jsonData);
                            new UpdateLocalTask(false, task).execute().subscribe(aBoolean -> {}, Throwable::printStackTrace);
                        }
                    }
                }, Throwable::printStackTrace);
    }

    private CandidateProfileSkillsPageView skillsPageView = null;
    public  void onSkillsPageCreated(CandidateProfileSkillsPageView skillsPageView){
        this.skillsPageView = skillsPageView;
        if(profileCandidate != null)
            loadSkills();
    }

    /**
     * Requires profileCandidate to be non-null, which both callers check before calling.
     */
    private void loadSkills(){
        if(loadSkillswSubscription != null && !loadSkillswSubscription.isUnsubscribed())
            loadSkillswSubscription.unsubscribe();
        loadSkillswSubscription = YMApi.feedbacks().getSkillLists(YMParameters.from("userId", profileCandidate.id)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(reviewsResponse -> {
                    List<YMApiFeedbackSkillList> skillList = new ArrayList<>();
                    if(reviewsResponse.json.optBoolean("status")){
                        JSONArray jsonData = reviewsResponse.json.optJSONArray("data");
                        for (int i = 0, count = jsonData.length(); i < count; i++){
                            skillList.add(new YMApiFeedbackSkillList(jsonData.optJSONObject(i)));
                        }
                    }
                    return skillList;
                })
                .subscribe(skillLists -> skillsPageView.onSkillsLoaded(skillLists), Throwable::printStackTrace);
    }

    private CandidateProfileReviewsPageView reviewsPageView = null;

    /**
     * Mirrors onSkillsPageCreated: reviews are fetched now only if the profile already exists,
     * otherwise processProfile starts the fetch.
     */
    public void onReviewsPageCreated(CandidateProfileReviewsPageView reviewsPageView){
        this.reviewsPageView = reviewsPageView;
        if (profileCandidate != null) {
            loadServerReviews();
        }
    }

    public void showBadge() {
        getViewState().setShowBadge();
    }

    /**
     * Any type other than "approve" is sent as a reject, and type must be non-null because equals
     * is called on it. Both requests carry an empty message or reason. The listener echoes type
     * and taskId back so the view can tell which action finished.
     */
    public void sendAction(long userId, long taskId, String type) {
        YMRequest request;
        if (type.equals("approve")) {
            YMParameters parameters = YMParameters.from("userId", userId, "taskId", taskId, "message", "");
            request = YMApi.tasks().approve(parameters);
        }else {
            YMParameters parameters = YMParameters.from("userId", userId, "taskId", taskId,"reason", "");
            request = YMApi.tasks().reject(parameters);
        }
        request.executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
                getViewState().onAction(type, taskId);
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                getViewState().onActionError(error, type);
            }
        });
    }

    /**
     * Dropped while an invite or accept is in flight. The loading callback updates isInviteLoading
     * and mirrors the same value to the view's progress state.
     */
    public void onInviteExecutor(long userId, long taskId){
        if (!isInviteLoading){
            compositDisposable.add(new InviteCandidateUseCase().execute(
                                    userId,
                                    taskId, task -> onExecutorInvitedSuccess(task),
                                    e -> onExecutorInvitedError(e),
                                    loading -> {isInviteLoading = loading;getViewState().onLoading(loading);}));
        }
    }

    /**
     * Uses the same guard and loading handling as onInviteExecutor but routes results to the
     * approved handlers.
     */
    public void onCandidateAccept(long userId, long taskId){
        if (!isInviteLoading){
            compositDisposable.add(new AcceptCandidateUseCase().execute(
                    userId,
                    taskId, task -> onCandidateApprovedSuccess(task),
                    e -> onCandidateApprovedError(e),
                    loading -> {isInviteLoading = loading;getViewState().onLoading(loading);}));
        }
    }

    /**
     * The success and error handlers print a marker and forward to the view; the returned task and
     * the error are not passed on.
     */
    private void onCandidateApprovedSuccess(YMApiTask task){
       System.out.println("APPROVE SUCCESS");
       getViewState().onCandidateApproved();
    }

    private void onExecutorInvitedSuccess(YMApiTask task){
        System.out.println("INVITE SUCCESS");
        getViewState().onCandidateInvited();
    }

    private void onExecutorInvitedError(Throwable e){
        System.out.println("INVITE ERROR");
        getViewState().onCandidateInvitedError();
    }

    private void onCandidateApprovedError(Throwable e){
        System.out.println("APPROVE ERROR");
        getViewState().onCandidateApprovedError();
    }

    /**
     * Server logout is best effort: success and error both end in logoutInternal, so the local
     * logout and login navigation happen either way. The request sends removeFromAll as false
     * together with the stored FCM token.
     */
    public void logout(String login) {
        YMApi.users().logout(YMParameters.from("removeFromAll", false, "deviceToken", DataManager.getInstance().getFcmToken()))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> logoutInternal(login), error -> logoutInternal(login));
    }

    /**
     * Unlike loadProfileForUpdate, this assigns the user and runs processProfile before saving, so
     * the views update without waiting for local storage.
     */
    private void loadProfile(long id){
        if(loadSubscription != null && !loadSubscription.isUnsubscribed())
            loadSubscription.unsubscribe();
        this.candidateID = id;

        loadSubscription = YMApi.users().get(YMParameters.from("id", id)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if(response.json.optBoolean("status")){
                        JSONObject jsonData = response.json.optJSONObject("data");
                        YMApiUser user = new YMApiUser(jsonData);
                        profileCandidate = user;
                        processProfile(profileCandidate);
                        new SaveUser(false, user, true).execute().subscribe(aBoolean -> {}, Throwable::printStackTrace);
                    }
                }, Throwable::printStackTrace);
    }

    /**
     * Null users are ignored. Otherwise the main view is notified first, then each page that has
     * already registered; pages that register later pick the profile up in their own page-created
     * callbacks.
     */
    private void processProfile(YMApiUser user){
        if(user != null){
            this.profileCandidate = user;
            candidateID = profileCandidate.id;
            getViewState().onProfileLoaded(profileCandidate);
            if(infoPageView != null)
                infoPageView.onProfilePageInfoLoaded(profileCandidate);
            if(reviewsPageView != null)
                loadServerReviews();
            if(skillsPageView != null)
                loadSkills();
        }
    }

    /**
     * Requires profileCandidate and reviewsPageView to be non-null, as both callers ensure.
     */
    private void loadServerReviews(){
        if(loadReviewSubscription != null && !loadReviewSubscription.isUnsubscribed())
            loadReviewSubscription.unsubscribe();
        loadReviewSubscription = YMApi.feedbacks().getReviews(YMParameters.from("userId", profileCandidate.id)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(reviewsResponse -> {
                    List<YMApiReview> reviews = new ArrayList<>();
                    if(reviewsResponse.json.optBoolean("status")){
                        JSONArray jsonData = reviewsResponse.json.optJSONArray("data");
                        for (int i = 0, count = jsonData.length(); i < count; i++){
                            reviews.add(new YMApiReview(jsonData.optJSONObject(i), i));
                        }
                        new SaveReviews(false, reviews).execute().subscribe(aBoolean -> {}, Throwable::printStackTrace);
                    }
                    return reviews;
                }).subscribe(ymApiReviews -> {
                    reviews = ymApiReviews;
                    loadReviews(ymApiReviews);
                }, e -> {});
        // Runs right after subscribing, so the reviews page gets the profile before the
        // asynchronous review list arrives.
        reviewsPageView.loadedProfile(profileCandidate);
    }

    private void loadReviews(List<YMApiReview> reviews){
        if(reviewsPageView != null)
            reviewsPageView.onReviewsLoaded(reviews);

    }

    /**
     * YMSdk.logout is called before onLogin, so the view is told to show login only after the SDK
     * logout call returns.
     */
    private void logoutInternal(String login){
        YMSdk.logout();
        getViewState().onLogin(login);
    }

}
