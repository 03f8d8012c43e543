/*
 * Loads the user's own tasks and the tasks they responded to, feeding each list to the view and
 * updating an unread counter. A preference flag decides the source. Until one network load of own
 * tasks succeeds, onCreate fetches both lists from the network and falls back to the local store
 * on failure. After that, it reads only the local copy that matches the list type. EventBus events
 * from other screens trigger a local reload of own tasks or the removal of a deleted task.
 */
package de.telvador.presentation.mvp.main.tasks_list;

import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.model.EventReload;
import de.telvador.data.model.EventTaskAction;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.domain.DataManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.domain.interactor.GetLocalTaskList;
import de.telvador.domain.interactor.GetRespondedTask;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TaskListPresenter extends MvpPresenter<TaskListView> {
    /**
     * Preference flag set true only after a successful network load of own tasks, and reset to
     * false when the user is not logged in.
     */
    public final static String TASKS_BE_LOADED = "task_be_loaded";
    private Subscription loadRespondedTasks;
    private Subscription loadTasks;
    private Subscription myCachedTasks;
    private Subscription myCachedRespondedTasks;
    private DataManager.TaskListType listType = DataManager.TaskListType.MyTasks;


    /**
     * When the flag is true, only the cached list for listType is read. When it is false, both
     * network loads start whatever listType is.
     */
    public void onCreate(DataManager.TaskListType listType) {
        this.listType = listType;
        if (YMSdk.isLoggedIn()) {
            if (DataManager.getInstance().getFromPreferences(TASKS_BE_LOADED, false)) {
                if(listType == DataManager.TaskListType.MyTasks) loadMyCachedTasks();
                else loadMyCachedRespondedTasks();
            } else {
                getViewState().onStartLoadingFromNetwork();
                loadRespondedTasks();
                loadMyTasks();
            }

        } else {
            DataManager.getInstance().boolToPreferences(TASKS_BE_LOADED, false);
            getViewState().onUnauthorized();
        }
        // Guarded because greenrobot EventBus throws on a second registration of the same
        // subscriber.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    private void loadMyTasks() {
        if (loadTasks != null && !loadTasks.isUnsubscribed())
            loadTasks.unsubscribe();
        // Fetches only the first page, 50 tasks from offset 0. A failure falls back to the local
        // list.
        loadTasks = DataManager.getInstance().loadMyTasks(YMParameters.from("limit", 50, "offset", 0))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tasks -> {
                    DataManager.getInstance().boolToPreferences(TASKS_BE_LOADED, true);
                    getViewState().onMyTasksLoaded(tasks);
                }, throwable -> {
                    loadMyCachedTasks();
                });

    }

    private void loadRespondedTasks() {
        if (loadRespondedTasks != null && !loadRespondedTasks.isUnsubscribed())
            loadRespondedTasks.unsubscribe();
        loadRespondedTasks = DataManager.getInstance().loadRespondedTasks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(tasks ->

                {
                    // A successful responded-tasks load does not set TASKS_BE_LOADED, so the flag
                    // depends only on own tasks.
                    getViewState().onRespondedTasksLoaded(tasks);
                }, throwable -> loadMyCachedRespondedTasks());
    }

    private void loadMyCachedRespondedTasks() {
        if (myCachedRespondedTasks != null && !myCachedRespondedTasks.isUnsubscribed())
            myCachedRespondedTasks.unsubscribe();
        myCachedRespondedTasks = new GetRespondedTask(true).execute().subscribe(tasks -> {
            getViewState().onRespondedTasksLoaded(tasks);
        });
    }

    public void loadMyCachedTasks() {
        if (myCachedTasks != null && !myCachedTasks.isUnsubscribed())
            myCachedTasks.unsubscribe();
        myCachedTasks = new GetLocalTaskList(false).execute().subscribe(tasks -> {
            getViewState().onMyTasksLoaded(tasks);
            // Counts tasks with at least one new candidate. For example, tasks with 0, 2 and 5 new
            // candidates give a counter of 2. The network path in loadMyTasks does not update the
            // counter.
            int unread = 0;
            for (YMApiTask task : tasks) {
                if (task.totalNewCandidates != 0) unread++;
            }
            getViewState().updateCounter(unread);
        }, throwable -> {
            throwable.printStackTrace();
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventReload event) {
        YesmanLogger.v("Nata", "MapPrezenter  Event my_tasks_list");
        YesmanLogger.v("Nata", "MapPrezenter  Event event.getType() = " + event.getType() + " , listType = " + listType + "loadMyCachedTasks");
        // Reacts to the "my_tasks_list" reload that MapPresenter posts after saving tasks. Only a
        // presenter showing MyTasks re-reads its local list.
        if (event.getType().equals("my_tasks_list") && listType == DataManager.TaskListType.MyTasks) {
            loadMyCachedTasks();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventTaskAction event) {
        // Only "delete" actions are handled; the view removes the task by its id.
        if (event.action.equals("delete")) {
            getViewState().onDeleteTask(event.task_id);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels all four loads so that no callback reaches the view after destruction.
        if (loadRespondedTasks != null && !loadRespondedTasks.isUnsubscribed())
            loadRespondedTasks.unsubscribe();
        if (loadTasks != null && !loadTasks.isUnsubscribed())
            loadTasks.unsubscribe();
        if (myCachedTasks != null && !myCachedTasks.isUnsubscribed())
            myCachedTasks.unsubscribe();
        if (myCachedRespondedTasks != null && !myCachedRespondedTasks.isUnsubscribed())
            myCachedRespondedTasks.unsubscribe();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
