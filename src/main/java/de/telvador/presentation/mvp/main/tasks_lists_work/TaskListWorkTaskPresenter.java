/*
 * Loads the user's responded tasks and drives the screen through its view state. onCreate picks
 * the source: the cache when the preference flag is set, the network otherwise, and onUnauthorized
 * when logged out. A network failure falls back to the cache, and a cache failure falls back to
 * the network. networkLoadFailed keeps the two from calling each other endlessly.
 */
package de.telvador.presentation.mvp.main.tasks_lists_work;

import com.arellomobile.mvp.InjectViewState;
import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.model.EventReload;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.domain.DataManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.domain.interactor.GetRespondedTask;
import de.telvador.domain.interactor.SaveTasks;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The annotation makes Moxy create the view state through the generated provider, so getViewState
 * returns the command queue rather than a view.
 */
@InjectViewState
public class TaskListWorkTaskPresenter extends MvpPresenter<TaskListFindWorkView> {

    /**
     * Preference key read by onCreate; true selects the cache over the network, and it is reset to
     * false whenever the user is found logged out.
     */
    public static final String WORK_TASKS_BE_LOADED = "work_task_be_loaded";
    private Subscription loadRespondedTasks;
    private Subscription myCachedRespondedTasks;
    /**
     * Set on each network failure and cleared on success. A cache failure right after a network
     * failure therefore ends in onEmptyList instead of another network load.
     */
    private boolean networkLoadFailed;


    public void onCreate() {

        if(YMSdk.isLoggedIn())
        {
            if (DataManager.getInstance().getFromPreferences(WORK_TASKS_BE_LOADED, false))
              loadMyCachedRespondedTasks();
             else {
                getViewState().onStartLoadingFromNetwork();
                loadRespondedTasks();
            }
        }
        else {
            DataManager.getInstance().boolToPreferences(WORK_TASKS_BE_LOADED,false);
            getViewState().onUnauthorized();
        }
        EventBus.getDefault().register(this);
    }

    private void loadRespondedTasks() {

        // A running load is cancelled first, so overlapping refreshes deliver only the newest
        // result.
        if (loadRespondedTasks != null && !loadRespondedTasks.isUnsubscribed())
            loadRespondedTasks.unsubscribe();

        loadRespondedTasks = DataManager.getInstance().loadRespondedTasks()
                .subscribeOn(Schedulers.io())
                .flatMap(list -> new SaveTasks(false, list).execute().map(tasks -> list))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(list -> {
                            networkLoadFailed = false;

                            getViewState().hideProgress();
                            getViewState().onRespondedTasksLoaded(list);
                        }
                , error -> {

                    networkLoadFailed = true;
                    if (YMSdk.isLoggedIn())
                        loadMyCachedRespondedTasks();
                    else
                    getViewState().onEmptyList();
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventReload event) {
        if (event.getType().equals("my_works_list"))
        {
            YesmanLogger.v("DevLog", "TaskListWorkTaskPresenter onEvent  my_works_list  loadMyCachedRespondedTasks ");
            loadMyCachedRespondedTasks();
        }
    }

    public void onRefresh() {

        if (YMSdk.isLoggedIn())
            loadRespondedTasks();
        else {

            getViewState().hideProgress();
            DataManager.getInstance().boolToPreferences(WORK_TASKS_BE_LOADED,false);
            YesmanLogger.v("DevLog", "onRefresh onUnauthorized onEmptyList");
            getViewState().onUnauthorized();
        }
    }

    private void loadMyCachedRespondedTasks() {

        if (myCachedRespondedTasks != null && !myCachedRespondedTasks.isUnsubscribed())
            myCachedRespondedTasks.unsubscribe();

        // Progress is shown on this path only; the network path in onCreate signals
        // onStartLoadingFromNetwork instead.
        getViewState().showProgress();

        myCachedRespondedTasks = new GetRespondedTask(true).execute()
                .subscribe(list -> {
                            getViewState().hideProgress();

                            // A zero-size list counts as empty, so an empty cache shows
                            // onEmptyList rather than an empty list.
                            if(list.size()>0)
                            getViewState().onRespondedTasksLoaded(list);
                            else
                                getViewState().onEmptyList();
                        }, error -> {
                            // If the cache fails, a logged-in user gets the network load instead,
                            // unless the network load has just failed.
                            if (YMSdk.isLoggedIn() && !networkLoadFailed)
                                loadRespondedTasks();
                            else
                            getViewState().onEmptyList();
                        }
                );
    }

    public void logout() {

        // The local session is ended and the login screen requested whether or not the server call
        // succeeds.
        YMApi.users().logout(YMParameters.from(
                "removeFromAll", false,
                "deviceToken", DataManager.getInstance().getFcmToken()
        )).asObservable().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    YMSdk.logout();
                    getViewState().onLogin();
                }, error -> {
                    YMSdk.logout();
                    getViewState().onLogin();
                });
    }

    @Override
    public void onDestroy() {

        // Both loads are cancelled before unregistering, so no late result reaches the view state
        // after destruction.
        if (loadRespondedTasks != null && !loadRespondedTasks.isUnsubscribed())
            loadRespondedTasks.unsubscribe();

        if (myCachedRespondedTasks != null && !myCachedRespondedTasks.isUnsubscribed())
            myCachedRespondedTasks.unsubscribe();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
