/*
 * Lists tasks offered as work, with pull-to-refresh, an empty-state view and an inline progress
 * view, all driven by an injected TaskListWorkTaskPresenter. onViewCreated wires the adapter and
 * refresh listener and only then calls presenter.onCreate. From there the presenter drives the
 * screen through callbacks. onStartLoadingFromNetwork hides list and placeholder, and
 * onRespondedTasksLoaded fills the list and picks list or placeholder. The empty, unauthorized and
 * error paths reset the spinners.
 */
package de.telvador.presentation.ui.fragments.taskLists;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.arellomobile.mvp.MvpAppCompatFragment;
import com.arellomobile.mvp.presenter.InjectPresenter;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.presentation.mvp.main.tasks_lists_work.TaskListFindWorkView;
import de.telvador.presentation.mvp.main.tasks_lists_work.TaskListWorkTaskPresenter;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.adapters.FindWorkListAdapter;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.MyProgressDialog;

import java.util.List;

public class TaskListFindWorkFragment extends MvpAppCompatFragment implements TaskListFindWorkView {

    public static TaskListFindWorkFragment getInstance() {
        return new TaskListFindWorkFragment();
    }

    /**
     * Package-visible so the generated binder in this package can assign it; the library sets it,
     * not this class.
     */
    @InjectPresenter
    TaskListWorkTaskPresenter presenter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView listView;
    private FindWorkListAdapter adapter;
    private View emptyView;
    private MyProgressDialog progressDialog;
    private View progressView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_list_find_work, container, false);
        listView = (RecyclerView) view.findViewById(R.id.list_find_work);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        emptyView = view.findViewById(R.id.empty_find_task);
        progressView = view.findViewById(R.id.progress);

        return view;
    }

    /**
     * Counter updates are ignored by this screen.
     */
    @Override
    public void updateCounter(int count) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The placeholder starts hidden and only appears once a result reports an empty list.
        emptyView.setVisibility(View.GONE);

        adapter = new FindWorkListAdapter();
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));
        listView.setAdapter(adapter);
        refreshLayout.setColorSchemeResources(R.color.colorAccent, R.color.colorPrimary);
        // A swipe asks the presenter to reload. The spinner keeps turning until a result or error
        // callback calls hideRefresher.
        refreshLayout.setOnRefreshListener(() -> {presenter.onRefresh();
        });

        progressDialog = new MyProgressDialog(getActivity());

        // Must come after the setup above, because the presenter's callbacks use the adapter, list
        // and refresh layout.
        presenter.onCreate();
    }

    @Override
    public void onEmptyList() {
        progressView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setEnabled(true);
        hideRefresher();
    }

    @Override
    public void hideRefresher() {
        refreshLayout.setRefreshing(false);
        progressView.setVisibility(View.GONE);
    }

    @Override
    public void onTaskStatusUpdated(long taskId, String status) {
        adapter.updateTaskStatus(taskId, status);
    }

    @Override
    public void onStartLoadingFromNetwork() {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        // Swiping is off during the load so a second reload cannot start. onEmptyList and
        // onRespondedTasksLoaded turn it back on.
        refreshLayout.setEnabled(false);
    }

    @Override
    public void onRespondedTasksLoaded(List<YMApiTask> tasks) {
        // Stopping the scroll and posting setTasks keeps the adapter data from changing in the
        // middle of a scroll or layout pass. tasks must not be null.
        listView.stopScroll();
        listView.post(() -> adapter.setTasks(tasks));

        Global.setVisibilityAnimated(listView, View.VISIBLE);
        // The list is always made visible. With 0 tasks both the empty list and the placeholder
        // are visible; with 3 tasks the placeholder is gone.
        Global.setVisibilityAnimated(emptyView, tasks.size() > 0 ? View.GONE : View.VISIBLE);

        refreshLayout.setEnabled(true);
        hideRefresher();

        hideProgress();

    }

    @Override
    public void onUnauthorized() {
        onEmptyList();
    }

    @Override
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }


    @Override
    public void showProgress() {
        // Each change is posted to its view's queue, so it runs after current UI work. It can
        // therefore land after a later direct visibility change.
        emptyView.post(() -> emptyView.setVisibility(View.GONE));
        progressView.post(() -> progressView.setVisibility(View.VISIBLE));
    }
    @Override
    public void onErrorTask(String errorMessage) {
        // Only two messages are handled, and null or any other text changes nothing.
        // "USER_HAS_NOT_PERMISSION" asks the presenter to log out, and "End" shows a generic error
        // toast.
        if (errorMessage != null)
            switch (errorMessage) {
                case "USER_HAS_NOT_PERMISSION":
                    hideProgress();
                    hideRefresher();
                    presenter.logout();
                    break;
                case "End":
                    hideProgress();
                    hideRefresher();
                    Toast.makeText(getActivity(), "Server Error", Toast.LENGTH_SHORT).show();
                    break;
            }
    }

    @Override
    public void onLogin() {
        startActivity(new Intent(getActivity(), LoginActivity.class));
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears any spinner or progress view left over from before the screen was paused.
        hideProgress();
        hideRefresher();
    }

}
