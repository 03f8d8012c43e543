/*
 * Shows the candidates for a task on one page of the task view screen, as the view that
 * TaskViewPresenter drives. The presenter comes from getInstance or, failing that, from the
 * hosting TaskViewActivity in onViewCreated, which then registers this page with it.
 * onCandidatesLoaded works out each user's price and distance for the task, keeps the list and
 * builds a fresh adapter, then shows it nearest first. setInfoDistance, setInfoRating and
 * setInfoPrice later re-sort that same list in place, push it to the adapter and rewrite the sort
 * and count header. Pull-to-refresh asks the presenter to reload, and the loaded and error
 * callbacks stop the spinner.
 */
package de.telvador.presentation.ui.fragments.taskview;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.mvp.task_view.CandidatesPageView;
import de.telvador.presentation.mvp.task_view.TaskViewPresenter;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.adapters.CandidateTaskViewListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TaskViewCandidatesFragment extends Fragment implements CandidatesPageView {

    /*Butter knife view*/
    @BindView(R.id.taskViewCandidatesRecyclerView)
    RecyclerView listView;

    @BindView(R.id.btn_skip_wrapper)
    FrameLayout btnSkip;

    @BindView(R.id.taskViewCandidatesProgress)
    ProgressBar taskViewCandidatesProgress;

    @BindView(R.id.taskViewCandidatesEmptyContainer)
    FrameLayout taskViewCandidatesEmptyContainer;

    @BindView(R.id.taskViewCandidatesShadowView)
    View taskViewCandidatesShadowView;

    @BindView(R.id.taskViewCandidatesSortByTv)
    TextView infoSortBy;

    @BindView(R.id.taskViewCandidatesCountTv)
    TextView countFind;

    @BindView(R.id.taskViewCandidatesSwipeRl)
    SwipeRefreshLayout taskViewCandidatesSwipeRl;

    @BindView(R.id.place_info_sort)
    LinearLayout placeInfoSort;

    /*Field*/
    private CandidateTaskViewListAdapter candidateListAdapter;

    /**
     * Starts empty so the header can show a count of 0 before any load. onCandidatesLoaded
     * replaces it with the list the presenter passes in, so every later sort reorders that list
     * object itself.
     */
    private List<YMApiUser> candidates = new ArrayList<>();
    private TaskViewPresenter presenter;
    /**
     * Set only between onAttach and onDetach; the header and adapter code below dereferences it,
     * so those callbacks need the fragment attached.
     */
    private Context mContext;
    private Unbinder unbinder;

    public TaskViewCandidatesFragment() {
    }

    public static TaskViewCandidatesFragment getInstance(TaskViewPresenter presenter) {
        TaskViewCandidatesFragment fragment = new TaskViewCandidatesFragment();
        // A retained instance keeps its presenter and candidates across configuration changes,
        // while the views are inflated and bound again in onCreateView.
        fragment.setRetainInstance(true);
        fragment.presenter = presenter;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_view_candidates, container, false);
        unbinder = ButterKnife.bind(this, view);

        // With no presenter, the spinner is stopped at once. Otherwise it keeps spinning until
        // onCandidatesLoaded or onCandidatesError turns it off.
        taskViewCandidatesSwipeRl.setOnRefreshListener(() -> {
            if (presenter == null) {
                taskViewCandidatesSwipeRl.setRefreshing(false);
                return;
            }
            taskViewCandidatesSwipeRl.setRefreshing(true);
            presenter.loadCandidates();
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page the system rebuilt after the process died has no presenter yet: it takes the
        // screen's, injected by now.
        if (presenter == null) {
            presenter = ((TaskViewActivity) requireActivity()).presenter;
        }
        // The activity's field may itself be null, in which case the page is never registered and
        // only the static header from initViews appears.
        if (presenter != null)
            presenter.onCandidatesPageCreated(this);
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, every bound view field is null, so presenter callbacks that touch views need
        // the view to exist.
        unbinder.unbind();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mContext = null;
    }

    @Override
    public void hideShadow() {
        // The shadow overlay is the view whose clicks close the presenter's menu (see initViews).
        taskViewCandidatesShadowView.setVisibility(View.GONE);
    }

    @Override
    public void showShadow() {
        taskViewCandidatesShadowView.setVisibility(View.VISIBLE);
    }

    @Override
    public void setInfoDistance() {
        // A null or empty list changes nothing, so the header keeps whatever it showed before.
        if (candidates != null && candidates.size() > 0) {
            // The comparator puts user1 before user, which sorts by distance in descending order;
            // the reverse then makes it ascending. Example: 3.0, 0.5, 1.2 → 3.0, 1.2, 0.5 → 0.5,
            // 1.2, 3.0, nearest first.
            Collections.sort(candidates, (user, user1) -> Double.compare(user1.distanceForTask, user.distanceForTask));
            Collections.reverse(candidates);
            placeInfoSort.setVisibility(View.VISIBLE);
            candidateListAdapter.setUsers(candidates);
            infoSortBy.setText((String.format(mContext.getString(R.string.sort_by),
                    mContext.getString(R.string.title_by_distance).toLowerCase())));
            countFind.setText((String.format(mContext.getString(R.string.txt_count_people), candidates.size())));
        }
    }

    @Override
    public void setInfoRating() {
        if (candidates != null && candidates.size() > 0) {
            // Reversed operands give a descending order, highest score first: 80, 95, 60 becomes
            // 95, 80, 60.
            Collections.sort(candidates, (user, user1) -> Integer.compare(user1.successScore, user.successScore));

            placeInfoSort.setVisibility(View.VISIBLE);
            candidateListAdapter.setUsers(candidates);
            infoSortBy.setText((String.format(mContext.getString(R.string.sort_by),
                    mContext.getString(R.string.title_by_rating).toLowerCase())));
            countFind.setText((String.format(mContext.getString(R.string.txt_count_people), candidates.size())));
        }
    }

    @Override
    public void setInfoPrice() {
        if (candidates != null && candidates.size() > 0) {
            // Descending by price, so users given 0.0 in onCandidatesLoaded (no matching skill)
            // end up last.
            Collections.sort(candidates, (user, user1) -> Double.compare(user1.priceForTask, user.priceForTask));

            candidateListAdapter.setUsers(candidates);
            placeInfoSort.setVisibility(View.VISIBLE);
            infoSortBy.setText((String.format(mContext.getString(R.string.sort_by),
                    mContext.getString(R.string.title_by_price).toLowerCase())));
            countFind.setText((String.format(mContext.getString(R.string.txt_count_people), candidates.size())));
        }
    }

    @Override
    public void onCandidatesError() {
        if (taskViewCandidatesSwipeRl.isRefreshing()) {
            taskViewCandidatesSwipeRl.setRefreshing(false);
        }
        // An error leaves the list and empty container as they were and only resets the header: a
        // blank sort name and a count of 0.
        infoSortBy.setText((String.format(mContext.getString(R.string.sort_by), "")));
        countFind.setText((String.format(mContext.getString(R.string.txt_count_people), 0)));
    }

    @Override
    public void onCandidatesEmpty(YMApiTask task) {
        taskViewCandidatesEmptyContainer.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onLoading(Boolean value) {
        if (value) {
            taskViewCandidatesProgress.setVisibility(View.VISIBLE);
        } else {
            taskViewCandidatesProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCandidatesLoaded(YMApiTask task, List<YMApiUser> users) {
        if (taskViewCandidatesSwipeRl.isRefreshing()) {
            taskViewCandidatesSwipeRl.setRefreshing(false);
        }

        double distance;
        for (int i = 0; i < users.size(); i++) {
            double price = 0.0;
            YMApiUser user = users.get(i);
            // With subcategory id 0 or a user with no skills, the price stays 0.0. When several
            // skills match the subcategory, the last one in the list wins.
            if (task.subcategory.id != 0 && user.skills.size() > 0) {
                for (int j = 0; j < user.skills.size(); j++) {
                    if (user.skills.get(j).getCategoryId() == task.subcategory.id) {
                        price = user.skills.get(j).getPrice();
                    }
                }
            }
            users.get(i).setPriceForTask(price);

            // The provider string is empty because only the coordinates are used, for the distance
            // computation.
            Location taskLocation = new Location("");
            taskLocation.setLongitude(task.longitude);
            taskLocation.setLatitude(task.latitude);
            Location userLocation = new Location("");
            userLocation.setLongitude(user.longitude);
            userLocation.setLatitude(user.latitude);
            // distanceTo gives metres as a float. Truncating to int and dividing by 1000 gives
            // kilometres to whole metres, e.g. 1534.7 m → 1534 → 1.534.
            distance = (((int) (userLocation.distanceTo(taskLocation))) / 1000f);
            users.get(i).setDistanceForTask(distance);
        }

        candidates = users;
        listView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        // Each load makes a new adapter tied to the presenter and this task, replacing any earlier
        // one on the list.
        candidateListAdapter = new CandidateTaskViewListAdapter(mContext, presenter, task);
        listView.setAdapter(candidateListAdapter);
        // Hidden here; setInfoDistance shows it again when the list is non-empty.
        placeInfoSort.setVisibility(View.GONE);
        if (candidates.size() > 0) {

            // A fresh load is always shown sorted by distance, nearest first.
            setInfoDistance();
            taskViewCandidatesEmptyContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            taskViewCandidatesEmptyContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    /*Private func*/

    private void initViews() {
        // The header defaults to the distance sort. The count is the current candidates size: 0 on
        // first creation, or the kept list's size when a retained instance rebuilds its view.
        infoSortBy.setText((String.format(mContext.getString(R.string.sort_by), mContext.getString(R.string.title_by_distance).toLowerCase())));
        countFind.setText((String.format(mContext.getString(R.string.txt_count_people), candidates.size())));
        btnSkip.setVisibility(View.GONE);

        taskViewCandidatesShadowView.setOnClickListener(v -> {
            if (presenter != null)
                presenter.closeMenu();
        });
    }
}
