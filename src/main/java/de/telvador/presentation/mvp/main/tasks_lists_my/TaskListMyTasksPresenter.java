/*
 * Loads the signed-in user's own tasks in pages of 20 from offset 0 and sends results, error codes
 * and loading flags to the view state; it also runs logout. onCreate starts the first load or
 * reports unauthorized, then subscribes to the event bus. Reload and task-removal events then
 * trigger new loads, and onDestroy disposes every request and unsubscribes.
 */
package de.telvador.presentation.mvp.main.tasks_lists_my;

import com.arellomobile.mvp.MvpPresenter;

import de.telvador.data.model.EventReload;
import de.telvador.data.model.RemoveTaskEvent;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.domain.DataManager;
import de.telvador.domain.interactor.task.GetMyTaskListUseCase;
import de.telvador.domain.interactor.task.LogoutUseCase;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaskListMyTasksPresenter extends MvpPresenter<TaskListMyTaskView> {

    private static final int LIMIT = 20;
    public static final String MY_TASKS_BE_LOADED = "my_task_be_loaded";

    /**
     * A copy-on-write list lets event handlers on background threads add requests while onDestroy
     * iterates the list.
     */
    private List<Disposable> compositDisposable = new CopyOnWriteArrayList<>();

    @Override
    public void onDestroy() {
        for (Disposable disposable : compositDisposable) {
            disposable.dispose();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * forceReload is passed on to the use case. silent suppresses only the onLoading calls;
     * results and errors still reach the view.
     */
    private void loadMyTasks(int offset, boolean forceReload, final boolean silent) {
        compositDisposable.add(new GetMyTaskListUseCase().execute(LIMIT, offset, forceReload, tasks -> {
            getViewState().onMyTasksLoaded(tasks);
        }, e -> {

            // The error text is split at " | " and its first part is sent as the code. For
            // example, "E7 | Not found" gives "E7", and a null message gives "".
            String[] errorVuApi = (e.getMessage() != null ? e.getMessage() : "").split(" \\| ");

            if (errorVuApi[0] != null) {
                String errorCodeVuApi = errorVuApi[0];
                getViewState().onErrorTask(errorCodeVuApi);
            }

        }, b -> {
            if (!silent) getViewState().onLoading(b);
        }));
    }

    /**
     * Logs out and opens the login screen, also when the logout request fails.
     */
    public void logout() {
        compositDisposable.add(new LogoutUseCase().execute(() -> {
            YMSdk.logout();
            getViewState().onLogin();
        }, e -> {
            YMSdk.logout();
            getViewState().onLogin();
        }, b -> {
            getViewState().onLoading(b);
        }));
    }

    /**
     * Call this only once: EventBus rejects registering the same subscriber twice.
     */
    public void onCreate() {
        if (YMSdk.isLoggedIn()) {
            loadMyTasks(0, false, false);
        } else {
            DataManager.getInstance().boolToPreferences(MY_TASKS_BE_LOADED, false);
            getViewState().onUnauthorized();
        }
        EventBus.getDefault().register(this);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(EventReload reload) {
        // "my_tasks_list" forces a reload, while "my_tasks_load" does not; any other type is
        // ignored.
        if (reload.getType().equals("my_tasks_list")) {
            loadMyTasks(0, true, false);
        } else if (reload.getType().equals("my_tasks_load")) {
            loadMyTasks(0, false, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEvent(RemoveTaskEvent event) {
        loadMyTasks(0, false, false);
    }

    public void onRefresh() {
        if (YMSdk.isLoggedIn()) {
            // A refresh loads silently, so it makes no onLoading calls.
            loadMyTasks(0, false, true);
        } else {
            DataManager.getInstance().boolToPreferences(MY_TASKS_BE_LOADED, false);
            getViewState().onUnauthorized();
        }
    }
}
