/*
 * Presenter for a profile screen that loads a user and passes it to a main view state and to up to
 * three page views (main info, reviews, skills), which register at any time through their
 * onXxxPageCreated callbacks. loadLocalProfile starts the flow: it reads the stored user and falls
 * back to a server request, and both paths end in processProfile, which pushes the profile to the
 * view state and to every page registered so far. Pages that register later are served at
 * registration if the profile is already there. The shared fields profile and tabCount decide what
 * each page gets, and tab 3 selects the full variant. Each network load keeps its own
 * Subscription, which is cancelled before a restart and in onDestroy. The presenter also handles
 * the email notification toggle (with rollback on failure), role switching, the calendar range and
 * logout.
 */
package de.telvador.presentation.mvp.my_profile;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.model.YMApiCalendar;
import de.telvador.data.net.sdk.api.model.YMApiFeedbackSkillList;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.DataManager;
import de.telvador.domain.interactor.GetLocalUser;
import de.telvador.domain.interactor.GetRespondedTask;
import de.telvador.domain.interactor.SaveReviews;
import de.telvador.domain.interactor.SaveUser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@InjectViewState
public class MyProfileViewPresenter extends MvpPresenter<MyProfileView> {

    /**
     * Stays null until the local or server load succeeds. changeRoleToEmployer,
     * changeRoleToExecutor, loadCalendar, loadSkills and loadServerReviews read it directly, so
     * they must be called only after it is set.
     */
    private YMApiUser profile;
    /**
     * Set from the argument in loadLocalProfile and loadProfile, and from profile.id in
     * processProfile. The error fallback in loadProfile reads it to find the stored user.
     */
    private long currentUserID = 0;
    /**
     * Selected tab. The value 3 picks the full page callbacks and other values pick the client
     * callbacks.
     */
    private int tabCount = 0;

    private Subscription myCachedRespondedTasks;

    /**
     * Each request keeps its own subscription, so starting it again cancels the previous one and
     * onDestroy can cancel whatever is still running. Fire-and-forget calls (SaveUser, logout) are
     * not stored in any field.
     */
    private Subscription loadSubscription;
    private Subscription loadReviewSubscription;
    private Subscription updateEmailNotifySubscription;
    private Subscription loadCalendarSubscription;
    private Subscription loadSkillswSubscription;

    /**
     * Null until the matching onXxxPageCreated call. After that the reference is kept for the
     * presenter's lifetime and is used as the signal that the page exists.
     */
    private MainPageProfileView mainPageProfileView = null;
    private MyProfileReviewsPageView reviewsPageView = null;
    private MyProfileSkillsPageView skillsPageView = null;

    public MyProfileViewPresenter() {
    }

    /**
     ////////////////////////////////////////////////////////////////////////////////////////////////
     * Presenter lifecycle
     ////////////////////////////////////////////////////////////////////////////////////////////////
     */

    @Override
    public void onDestroy() {
        // Each tracked request that is still active is cancelled, so no callback reaches the view
        // or the pages after the presenter is gone.
        if (updateEmailNotifySubscription != null && !updateEmailNotifySubscription.isUnsubscribed()) {
            updateEmailNotifySubscription.unsubscribe();
        }
        if (loadReviewSubscription != null && !loadReviewSubscription.isUnsubscribed()) {
            loadReviewSubscription.unsubscribe();
        }
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        if (loadCalendarSubscription != null && !loadCalendarSubscription.isUnsubscribed()) {
            loadCalendarSubscription.unsubscribe();
        }
        if (loadSkillswSubscription != null && !loadSkillswSubscription.isUnsubscribed()) {
            loadSkillswSubscription.unsubscribe();
        }
        if (myCachedRespondedTasks != null && !myCachedRespondedTasks.isUnsubscribed()) {
            myCachedRespondedTasks.unsubscribe();
        }
        super.onDestroy();
    }

    /**
     * ////////////////////////////////////////////////////////////////////////////////////////////////
     * Events
     * ////////////////////////////////////////////////////////////////////////////////////////////////
     */

    /**
     * Если MainPageProfile создана, то отправляет ей данные о пользователе и какой таб нужно открыть
     * @param mainPageProfileView представление основное
     */
    public void onMainPageCreated(MainPageProfileView mainPageProfileView) {
        // The page is stored first so that later loads push to it. If the profile is already
        // there, it is sent at once, so a page created after loading still gets its data.
        this.mainPageProfileView = mainPageProfileView;

        if (profile != null) {
            // Only tab 3 gets the full info here, as in processProfile and setCountTab.
            if (tabCount != 3) {
                mainPageProfileView.onProfilePageInfoClientLoaded(profile);
            } else {
                mainPageProfileView.onProfilePageInfoLoaded(profile);
            }
        }
    }

    /**
     * Загружает локально пользователя, вход в аккаунт
     * @param currentUserID идентификатор текущего пользователя
     */
    public void loadLocalProfile(long currentUserID) {
        // The loading state is switched off again by processProfile or by the false-status and
        // error branches of loadProfile.
        getViewState().onLoad(true);

        // A non-null stored user is shown without any server call. A null result or an error both
        // fall through to loadProfile, which fetches from the server.
        new GetLocalUser(false, currentUserID).execute().subscribe(
                profile -> {
                    this.currentUserID = currentUserID;
                    this.profile = profile;

                    if (this.profile != null) {
                        processProfile(profile);
                    } else {
                        loadProfile(currentUserID);
                    }
                },
                e -> loadProfile(currentUserID)
        );
    }

    /**
     * Re-pushes the current profile to pages that already exist. If the profile is not loaded yet,
     * null is passed on. Once the profile is loaded, reviews are reloaded on every call so they
     * switch between the own and client variants.
     */
    public void setCountTab(int tab) {
        // tabCount is updated before anything is pushed, so reviews that arrive later from
        // loadServerReviews are routed by loadReviews using the new tab.
        this.tabCount = tab;

        if (mainPageProfileView != null) {
            if (tabCount == 3) {
                mainPageProfileView.onProfilePageInfoLoaded(profile);

                // грузим скиллы
                if (skillsPageView != null && profile != null) {
                    // Skills are reloaded only when switching to tab 3, and only if the skills
                    // page exists and the profile is loaded.
                    loadSkills();
                }
            } else {
                mainPageProfileView.onProfilePageInfoClientLoaded(profile);
            }
        }

        if (reviewsPageView != null && profile != null) {
            loadServerReviews();
        }
    }

    /**
     * Отправляет данные представлению
     */
    public void getCountTab() {
        // Sends the stored tab to the view through the view state. The value is 0 until
        // setCountTab is called.
        getViewState().returnCountTab(tabCount);
    }

    /**
     * Считает кол-во респондов
     */
    public void loadMyCachedRespondedTasks() {
        // Cancels any earlier count request before starting a new one.
        if (myCachedRespondedTasks != null && !myCachedRespondedTasks.isUnsubscribed()) {
            myCachedRespondedTasks.unsubscribe();
        }

        myCachedRespondedTasks = new GetRespondedTask(true).execute().subscribe(
                list -> list.size(),
                e -> {}
        );
    }

    /**
     * Переход роль заказчика
     */
    public void changeRoleToEmployer() {
        // user refers to the same object as profile, so the role flag also changes in the
        // in-memory profile, even if the save fails.
        YMApiUser user = profile;
        user.isExecutor = false;

        // A successful save does nothing further, and a failure is only printed, so the view is
        // not told about the outcome either way.
        new SaveUser(false, user, true).execute().subscribe(
                user2 -> {},
                Throwable::printStackTrace
        );
    }

    /**
     * Переход роль исполнителя
     */
    public void changeRoleToExecutor() {
        // Same pattern as changeRoleToEmployer, but it sets the executor flag.
        YMApiUser user = profile;
        user.isExecutor = true;

        new SaveUser(false, user, true).execute().subscribe(
                user2 -> {},
                Throwable::printStackTrace
        );
    }

    /**
     * Загружает календарь
     */
    public void loadCalendar() {
        // Cancels a running calendar request so that only the latest range can reach the view.
        if (loadCalendarSubscription != null && !loadCalendarSubscription.isUnsubscribed()) {
            loadCalendarSubscription.unsubscribe();
        }

        // The end of the range is three months after the current moment.
        Calendar calNext = Calendar.getInstance();
        calNext.add(Calendar.MONTH, 3);

        Calendar calBack = Calendar.getInstance();
        calBack.add(Calendar.MONTH, -3);

        long timePreview = profile.registration_date;
        // Milliseconds are divided by 1000 to get seconds. For example, 1,700,000,000,000 ms
        // becomes 1,700,000,000. dateFrom is taken as registration_date unchanged.
        long timeNow = (calNext.getTimeInMillis() / 1000);

        YMParameters parameters = YMParameters.from("dateFrom", timePreview);
        parameters.put("dateTo", timeNow);

        // The request runs on the io scheduler. Because map comes after observeOn, the JSON
        // parsing runs on the Android main thread.
        loadCalendarSubscription = YMApi.users().getCalendar(parameters).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    JSONObject jsonObj = response.json;
                    List<YMApiCalendar> items2 = new ArrayList<YMApiCalendar>();
                    // A false status yields an empty list, and that list still goes to
                    // onCalendarLoaded rather than to the error callback.
                    if (jsonObj.optBoolean("status")) {
                        JSONArray jsonArray = jsonObj.optJSONArray("data");
                        int i = 0;
                        int size = jsonArray.length();
                        for (; i < size; i++) {
                            items2.add(new YMApiCalendar(jsonArray.optJSONObject(i)));
                        }
                    }
                    return items2;
                })
                .subscribe(calendarItems -> {
                            getViewState().onCalendarLoaded(calendarItems);
                        },
                        error -> {
                            // Only the text before the first " | " reaches the view. For example,
                            // "Not found | details" becomes "Not found". A message without the
                            // separator is passed on whole.
                            String[] splittedMessage = error.getMessage().split(" \\| ");
                            getViewState().onCalendarError(splittedMessage[0]);
                        }
                );
    }

    /**
     * Если Skills PageView создана, то отправляет ей инфу о пользователе
     * @param skillsPageView представление
     */
    public void onSkillsPageCreated(MyProfileSkillsPageView skillsPageView) {
        // If the profile is not loaded yet, nothing is requested here. processProfile calls
        // loadSkills once the profile arrives, because skillsPageView is then set.
        this.skillsPageView = skillsPageView;

        if (profile != null) {
            loadSkills();
        }
    }

    /**
     * Добавляет скилл
     */
    public void onAddSkills() {
        // Only forwards the request to the view state. No skill data is touched here.
        getViewState().setAddSkills();
    }

    /**
     * создает список скиллов
     */
    public void loadSkills() {
        if (loadSkillswSubscription != null && !loadSkillswSubscription.isUnsubscribed()) {
            loadSkillswSubscription.unsubscribe();
        }

        // The list is requested for profile.id, which is the displayed user, and not for the token
        // owner. The map step runs on the main thread after observeOn.
        loadSkillswSubscription = YMApi.feedbacks().getSkillLists(YMParameters.from("userId", profile.id)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    JSONObject jsonObj = response.json;

                    List<YMApiFeedbackSkillList> items = new ArrayList<>();

                    if (jsonObj.optBoolean("status")) {
                        JSONArray jsonArray = jsonObj.optJSONArray("data");
                        int i = 0;
                        int size = jsonArray.length();

                        for (; i < size; i++) {
                            items.add(new YMApiFeedbackSkillList(jsonArray.optJSONObject(i)));
                        }
                    }
                    return items;
                })
                .subscribe(skills -> {
                            onSkillsLoadedSuccess(skills);
                        }, error -> {
                            // Errors go straight to the skills page and not to the view state.
                            skillsPageView.onSkillsLoadedError(error.getLocalizedMessage());
                        }
                );
    }

    /**
     * Если список скиллов загружен
     * @param skills список скилов
     */
    private void onSkillsLoadedSuccess(List<YMApiFeedbackSkillList> skills) {
       // A non-empty list is shown. A null or empty list produces the empty state, and its flag
       // says whether the shown profile belongs to the token owner.
       if (skills != null && skills.size() > 0) {
           skillsPageView.onSkillsLoaded(skills);
       } else {
           // Compares as strings. For example, token userId "42" and profile.id 42 match, so the
           // flag is true; profile.id 7 would make it false.
           if (YMAccessToken.currentToken().userId.equals(String.valueOf(profile.id))) {
               skillsPageView.onSkillsLoadedEmpty(true);
           } else {
               skillsPageView.onSkillsLoadedEmpty(false);
           }
       }
    }

    /**
     * Если ReviewsPageView создана, то отправляет ей данные о пользователе
     * @param reviewsPageView представление
     */
    public void onReviewsPageCreated(MyProfileReviewsPageView reviewsPageView) {
        // Same pattern as the skills page: reviews load now if the profile is there, or later from
        // processProfile.
        this.reviewsPageView = reviewsPageView;

        if (profile != null) {
            loadServerReviews();
        }
    }

    /**
     * Показывает бейдж
     */
    public void showBadge() {
        // Only forwards to the view state.
        getViewState().setShowBadge();
    }

    /**
     ////////////////////////////////////////////////////////////////////////////////////////////////
     * Settings tab
     ////////////////////////////////////////////////////////////////////////////////////////////////
     */

    /**
     * Передаёт меню настройку почтовых уведомлений пользователя
     */
    public void onMenuCreated() {
        // Without a loaded profile the menu receives no initial value.
        if (profile != null) {
            getViewState().onInitMenu(profile.sendEmail);
        }
    }

    /**
     * Изменяет статус получения уведомлений по почте
     * @param value получать ли уведомления по почте
     */
    public void onEmailsNotificationsChanged(boolean value) {
        if (profile != null) {
            // The new value is stored and saved locally before the server confirms it, so the UI
            // reflects it at once.
            profile.sendEmail = value;

            new SaveUser(false, profile, true).execute().subscribe(
                    user -> {},
                    Throwable::printStackTrace
            );

            // Cancelling the earlier request means its error callback can no longer flip the flag
            // after a newer toggle.
            if (updateEmailNotifySubscription != null && !updateEmailNotifySubscription.isUnsubscribed()) {
                updateEmailNotifySubscription.unsubscribe();
            }

            // The boolean is sent as text: true becomes "YES" and false becomes "NO".
            updateEmailNotifySubscription = YMApi.users().sendEmail(YMParameters.from("sendEmail", (value ? "YES" : "NO")))
                    .asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> {
                            },
                            error -> {
                                // The stored flag is flipped back. For example, switching on sets
                                // it to true, and a failed request turns it back to false, which
                                // is saved locally again.
                                profile.sendEmail = !profile.sendEmail;

                                new SaveUser(false, profile, true).execute().subscribe(
                                        user -> {},
                                        Throwable::printStackTrace
                                );

                                // The view receives the value after rollback, so it can reset its
                                // switch.
                                getViewState().onEmailsNotificationError(profile.sendEmail);
                            });
        }
    }

    /**
     * Выход на текущем устройстве
     */
    public void logout() {
        // removeFromAll is false here, and the current FCM device token is sent. Success and error
        // both lead to logoutInternal, so the local session ends even when the server cannot be
        // reached.
        YMApi.users().logout(YMParameters.from("removeFromAll", false, "deviceToken", DataManager.getInstance().getFcmToken()))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    logoutInternal();
                }, error -> {
                    logoutInternal();
                });
    }

    /**
     * Полный выход
     */
    public void logoutFull() {
        // Asks the server to remove the session from all devices, then calls onLogoutFull.
        YMApi.users().logout(YMParameters.from("removeFromAll", true, "deviceToken", DataManager.getInstance().getFcmToken()))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    // Both branches do the same thing, so a failed server call does not stop the
                    // local logout.
                    YMSdk.logout();
                    getViewState().onLogoutFull();
                }, error -> {
                    YMSdk.logout();
                    getViewState().onLogoutFull();
                });
    }

    /**
     * Выход
     */
    private void logoutInternal() {
        // The SDK session is cleared before the view is notified.
        YMSdk.logout();
        getViewState().onLogout();
    }

    /**
     * Загружает актуальные данные с сервера
     */
    private void loadServerReviews() {
        // Cancels a running reviews request so that an older result cannot overwrite a newer one.
        if (loadReviewSubscription != null && !loadReviewSubscription.isUnsubscribed()) {
            loadReviewSubscription.unsubscribe();
        }

        // Reviews are requested for profile.id, so the profile must be loaded before this is
        // called.
        loadReviewSubscription = YMApi.feedbacks().getReviews(YMParameters.from("userId", profile.id)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    JSONObject jsonObj = response.json;
                    List<YMApiReview> items = new ArrayList<YMApiReview>();
                    if (jsonObj.optBoolean("status")) {
                        JSONArray jsonArray = jsonObj.optJSONArray("data");
                        int i = 0;
                        int size = jsonArray.length();
                        for (; i < size; i++) {
                            // Each review is built with its position i in the data array as the
                            // second argument.
                            items.add(new YMApiReview(jsonArray.optJSONObject(i), i));
                        }

                        // The list is saved locally from inside map, only when the status is true.
                        // The save's result is ignored.
                        new SaveReviews(false, items).execute().subscribe(
                                review -> {},
                                Throwable::printStackTrace
                        );
                    }
                    // A false status yields an empty list, which loadReviews still passes on to
                    // the page.
                    return items;
                })
                .subscribe(localYMApiReviews -> {
                            // loadReviews chooses the variant by tabCount at the moment the result
                            // arrives, not when the request started.
                            loadReviews(localYMApiReviews);
                        },
                        e -> {}
                );

        // This runs right after the asynchronous request is started, so the page gets the profile
        // before the reviews arrive. Callers check that reviewsPageView is not null before calling
        // this.
        reviewsPageView.loadedProfile(profile);
    }

    /**
     * Передаёт загруженные отзывы представлению
     */
    private void loadReviews(List<YMApiReview> reviews) {
        // The null check stays because the result arrives asynchronously.
        if (reviewsPageView != null) {
            // Example: with tabCount 3 the page gets onReviewsLoaded, and with any other value it
            // gets onReviewsClientLoaded.
            if (tabCount == 3) {
                reviewsPageView.onReviewsLoaded(reviews);
            } else {
                reviewsPageView.onReviewsClientLoaded(reviews);
            }
        }
    }

    /**
     * Если есть данные о пользователе, то парсит основное
     * @param profile данные пользователя
     */
    private void processProfile(YMApiUser profile) {
        // A null profile changes nothing, including the loading state.
        if (profile != null) {
            this.profile = profile;
            // The id is taken from the loaded user, so currentUserID follows the profile even if
            // it differs from the requested id.
            this.currentUserID = profile.id;

            // The main view state is updated before the pages, and the loading state is turned off
            // only after every registered page has been served.
            getViewState().onProfileLoaded(this.profile);

            if (mainPageProfileView != null) {
                if (tabCount == 3) {
                    mainPageProfileView.onProfilePageInfoLoaded(this.profile);
                } else {
                    mainPageProfileView.onProfilePageInfoClientLoaded(this.profile);
                }
            }

            // Reviews and skills are requested only for pages that already exist. Pages registered
            // later load from their own onXxxPageCreated call.
            if (reviewsPageView != null) {
               loadServerReviews();
            }

            // грузим скиллы
            if (skillsPageView != null) {
                loadSkills();
            }

            getViewState().onLoad(false);
        }
    }

    /**
     * Загружает данные пользователя с сервера
     * @param currentUserID идентификатор текущего пользователя
     */
    private void loadProfile(long currentUserID) {
        // Cancels an earlier profile request so that only one server load is in flight.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }

        // Stored before the request because the error fallback reads this field rather than the
        // argument.
        this.currentUserID = currentUserID;

        // On success the user is saved locally first, and processProfile runs only after that save
        // succeeds. A false status turns loading off.
        loadSubscription = YMApi.users().get(YMParameters.from("id", currentUserID)).asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    JSONObject jsonObj = response.json;
                    if (jsonObj.optBoolean("status")) {
                        JSONObject jsonObject = jsonObj.optJSONObject("data");
                        // The user is built from the "data" object of the response.
                        YMApiUser user = new YMApiUser(jsonObject);

                        new SaveUser(false, user, true).execute().subscribe(
                                user2 -> {
                                    // The profile is shown only after the local save succeeds. If
                                    // the save fails, the error is printed and the loading state
                                    // stays on.
                                    this.profile = user;
                                    processProfile(this.profile);
                                },
                                Throwable::printStackTrace
                        );


                    } else {
                        // A false status ends loading and leaves the current profile unchanged.
                        getViewState().onLoad(false);
                    }
                }, error -> {
                    // Falls back to the local copy without starting another server request.
                    new GetLocalUser(false, this.currentUserID).execute().subscribe(
                            this::processProfile,
                            e -> {}
                    );

                    // Loading is turned off right after the local read is started, whatever it
                    // returns. processProfile turns it off again if a stored user is found.
                    getViewState().onLoad(false);
                });
    }
}
