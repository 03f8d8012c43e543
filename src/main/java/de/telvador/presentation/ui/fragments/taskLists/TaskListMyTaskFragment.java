/*
 * Shows a list of tasks with pull-to-refresh, a loading overlay, an empty-state view and a button
 * for creating a task. ButterKnife binds the view fields in onCreateView and releases them in
 * onDestroyView. onViewCreated wires the adapter and listeners and then calls presenter.onCreate.
 * After that the presenter reports through onMyTasksLoaded, onLoading and the error callbacks. The
 * list reloads on a swipe, on an OK result from create (444) or edit, and on resume when a
 * deletion marker is found in preferences.
 */
package de.telvador.presentation.ui.fragments.taskLists;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.arellomobile.mvp.MvpAppCompatFragment;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.telvador.R;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.domain.DataManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView;
import de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTasksPresenter;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.activity.newtask.TaskCategoryActivity;
import de.telvador.presentation.ui.adapters.MyTaskListAdapter;

import java.util.ArrayList;
import java.util.List;

public class TaskListMyTaskFragment extends MvpAppCompatFragment implements TaskListMyTaskView {

    /**
     * With RESULT_OK, this request code triggers a reload in onActivityResult, as 444 does.
     */
    private static final int REQUEST_TASK_EDIT = 454;

    public static TaskListMyTaskFragment getInstance() {
        return new TaskListMyTaskFragment();
    }

    /**
     * Package-visible so ButterKnife can assign them. They hold views only between the bind in
     * onCreateView and the unbind in onDestroyView.
     */
    @BindView(R.id.list_my_task)
    RecyclerView listView;
    @BindView(R.id.swipe)
    SwipeRefreshLayout refreshLayout;
    @BindView(R.id.empty_my_task)
    FrameLayout emptyView;
    @BindView(R.id.fab_add_task)
    FloatingActionButton fabAddTask;
    @BindView(R.id.progress)
    RelativeLayout loading;

    @InjectPresenter
    TaskListMyTasksPresenter presenter;

    private Unbinder unbinder;
    private MyTaskListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list_my_task, container, false);
        // Kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        emptyView.setVisibility(View.GONE);

        adapter = new MyTaskListAdapter();
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Stops the list from passing nested scroll events to a scrolling parent.
        listView.setNestedScrollingEnabled(false);
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        refreshLayout.setOnRefreshListener(() -> presenter.onRefresh());

        fabAddTask.setOnClickListener(view1 -> onAddTaskClicked());

        // Called last because the presenter's callbacks use the adapter and the bound views.
        presenter.onCreate();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A stored value equal to "Task deleted" means a reload is due. Clearing it to "" first
        // makes one marker trigger exactly one reload.
        if (DataManager.getInstance().getStringFromPreferences("Task deleted").equals("Task deleted")) {
            DataManager.getInstance().stringToPreferences("Task deleted", "");
            presenter.onRefresh();

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 444 is the request code used when creating a new task
        if ((requestCode == 444 || requestCode == REQUEST_TASK_EDIT) && resultCode == Activity.RESULT_OK) {
            presenter.onRefresh();
        } else {
            // Any other request code, or a result that is not OK, goes to the default handling
            // without a reload.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onTaskStatusUpdated(long taskId, String status) {
        adapter.updateTaskStatus(taskId, status);
    }

    @Override
    public void onMyTasksLoaded(List<YMApiTask> tasks) {

        // tasks must not be null. This early choice matches the one below, since object_list is
        // empty exactly when tasks is.
        emptyView.setVisibility(tasks.size() > 0 ? View.GONE : View.VISIBLE);
        List<Object> object_list = new ArrayList<>();

        // Active tasks first; a title item precedes the first non-active task
        boolean title = false;

        for (int i = 0; i < tasks.size(); i++) {


            // A null status counts as not active.
            if (tasks.get(i).status != null && tasks.get(i).status.equals("Active")) {


                object_list.add(tasks.get(i));
            } else {

                // Tasks keep their incoming order, and the title goes in once, before the first
                // non-active task. For example, Active, Done, Active becomes Active, title, Done,
                // Active. Only Active tasks gives no title.
                if (title == false) {
                    object_list.add(new MyTaskListAdapter.TaskTitleItem());
                    title = true;

                }
                object_list.add(tasks.get(i));

            }

        }

        if (object_list.size() > 0) {

            adapter.setList(object_list);

            listView.setVisibility(View.VISIBLE);
            // Scrolls back to the top whenever a new list arrives.
            listView.smoothScrollToPosition(0);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Re-enables swiping and stops the spinner in both branches.
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    @Override
    public void onUnauthorized() {
        onEmptyList();
    }

    @Override
    public void onLoading(boolean isLoading) {
        if (isLoading) {
            loading.setVisibility(View.VISIBLE);
        } else {
            loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteTaskError(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onErrorTask(String errorMessage) {
        // Null does nothing. "End" falls through to default, so it and any unknown message show
        // the server error toast.
        if (errorMessage != null)
            switch (errorMessage) {
                case "USER_HAS_NOT_PERMISSION":
                    presenter.logout();
                    break;
                case "YM_REQUEST_HTTP_FAILED":
                    YesmanLogger.v("Nata", "YM_REQUEST_HTTP_FAILED");
                    Toast.makeText(getActivity(), requireContext().getString(R.string.http_failed), Toast.LENGTH_SHORT).show();
                    break;
                case "End":
                default:
                    Toast.makeText(getActivity(), requireContext().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                    break;
            }
    }

    @Override
    public void onLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    /**
     * Leaves the loading overlay alone; only onLoading hides it.
     */
    private void onEmptyList() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setEnabled(true);
        refreshLayout.setRefreshing(false);
    }

    private void onAddTaskClicked() {
        // A logged-in user goes to category selection with code 444, and an OK result reloads the
        // list. Otherwise the login screen opens with next_activity set to create_task.
        if (YMSdk.isLoggedIn()) {

            startActivityForResult(new Intent(getActivity(), TaskCategoryActivity.class), 444);


        } else {

            Intent intent = new Intent(getActivity(), LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("next_activity", "create_task");
            this.startActivity(intent);
        }
    }
}
