/*
 * Shows the candidates proposed for a task being created, and lets the user reorder them, refresh
 * them, open a profile or skip the step. The presenter from getInstance is told about the fragment
 * once its view exists. It later pushes a candidate list into onCandidatesLoaded. That method
 * stamps each user with a price and a distance, adopts the list as the shared candidates field,
 * builds a fresh adapter and applies the distance order. The setInfo methods re-sort that same
 * list in place and hand it back to the adapter. They depend on the bound views, mContext and
 * candidateListAdapter, so they only work while the view exists and the fragment is attached.
 */
package de.telvador.presentation.ui.fragments.newtask;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import de.telvador.R;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.mvp.task.ChooseProposedCandidateView;
import de.telvador.presentation.mvp.task.CreateTaskPresenter;
import de.telvador.presentation.mvp.task.CreateTaskView;
import de.telvador.presentation.ui.activity.CandidateProfileActivity;
import de.telvador.presentation.ui.activity.newtask.CreateTaskBaseActivity;
import de.telvador.presentation.ui.adapters.CandidateTaskViewListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChooseProposedCandidateFragment extends Fragment implements ChooseProposedCandidateView, CreateTaskView {

    @BindView(R.id.taskViewCandidatesRecyclerView)
    RecyclerView listView;

    @BindView(R.id.taskViewCandidatesEmptyContainer)
    FrameLayout taskViewCandidatesEmptyContainer;

    @BindView(R.id.taskViewCandidatesSwipeRl)
    SwipeRefreshLayout taskViewCandidatesSwipeRl;

    @BindView(R.id.candidatesProposedTitleTv)
    TextView candidatesProposedTitleTv;

    @BindView(R.id.candidatesProposedDivider1View)
    View candidatesProposedDivider1View;

    @BindView(R.id.taskViewCandidatesSortByTv)
    TextView infoSortBy;

    @BindView(R.id.taskViewCandidatesCountTv)
    TextView countFind;

    @BindView(R.id.place_info_sort)
    LinearLayout placeInfoSort;

    @BindView(R.id.btn_skip_wrapper)
    FrameLayout skipBtn;

    @BindView(R.id.taskViewCandidatesProgress)
    ProgressBar taskViewCandidatesProgress;

    public static final String TASK_ID = "task_id";

    private Context mContext;
    private CreateTaskPresenter presenter;
    /**
     * Created only in onCandidatesLoaded, so it stays null until the first load; the setInfo
     * methods reach it only when candidates is non-empty, which also happens only after a load.
     */
    private CandidateTaskViewListAdapter candidateListAdapter;
    private Unbinder unbinder;

    /**
     * Starts as an empty list, not null, so initViews can show a count of 0 and the setInfo
     * methods skip their work before any load. After a load it is the same list object the
     * presenter passed in, so sorting here reorders the caller's list too.
     */
    private List<YMApiUser> candidates = new ArrayList<>();

    /**
     * The presenter is stored in a plain field rather than in arguments, and
     * setRetainInstance(true) keeps this instance across configuration changes, so the field
     * survives; a fragment recreated by the system without this factory has a null presenter.
     */
    public static ChooseProposedCandidateFragment getInstance(CreateTaskPresenter presenter) {
        ChooseProposedCandidateFragment fragment =new ChooseProposedCandidateFragment();
        fragment.setRetainInstance(true);
        fragment.presenter = presenter;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task_view_candidates, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registers with the presenter before initViews; the null check covers instances not built
        // through getInstance.
        if (presenter != null) {
            presenter.onProposedCandidatesCreated(this);
        }
        initViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls every bound view field; after this, presenter callbacks that touch views would hit
        // null fields.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 111 is the request code used by showCandidateProfile. A profile that returns RESULT_OK
        // finishes the host activity, not just this fragment.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            getActivity().finish();
        }
    }

    @Override
    public void setInfoDistance() {
        if (candidates != null && candidates.size() > 0) {
            // Sorting descending and then reversing gives ascending distance, nearest first. For
            // example, 5, 2 and 9 km become 9, 5, 2 and then 2, 5, 9.
            Collections.sort(candidates, (a, b) -> Double.compare(b.distanceForTask, a.distanceForTask));
            Collections.reverse(candidates);

            placeInfoSort.setVisibility(View.VISIBLE);
            candidateListAdapter.setUsers(candidates);
            infoSortBy.setText(String.format(mContext.getString(R.string.sort_by),mContext.getString(R.string.title_by_distance).toLowerCase()));
            countFind.setText(String.format(mContext.getString(R.string.txt_count_people),candidates.size()));

        }
    }

    @Override
    public void setInfoRating() {
        if (candidates != null && candidates.size() > 0) {
            // Highest successScore first. Unlike the distance order, there is no reversal.
            Collections.sort(candidates, (a, b) -> {
                return Integer.compare(b.successScore, a.successScore);
            });
            placeInfoSort.setVisibility(View.VISIBLE);
            candidateListAdapter.setUsers(candidates);
            infoSortBy.setText(String.format(mContext.getString(R.string.sort_by),mContext.getString(R.string.title_by_rating).toLowerCase()));
            countFind.setText(String.format(mContext.getString(R.string.txt_count_people),candidates.size()));

        }
    }

    @Override
    public void setInfoPrice() {
        if (candidates != null && candidates.size() > 0) {
            // Highest priceForTask first. Users with no matching skill carry a price of 0 and end
            // up last.
            Collections.sort(candidates, (a, b) -> Double.compare(b.priceForTask, a.priceForTask));
            candidateListAdapter.setUsers(candidates);
            placeInfoSort.setVisibility(View.VISIBLE);
            infoSortBy.setText(String.format(mContext.getString(R.string.sort_by),mContext.getString(R.string.title_by_price).toLowerCase()));
            countFind.setText(String.format(mContext.getString(R.string.txt_count_people),candidates.size()));

        }
    }

    @Override
    public void onTaskLoaded(YMApiTask task) {

    }

    @Override
    public void onError(Throwable e) {

    }


    @Override
    public void onCandidatesExist() {

    }

    @Override
    public void onCandidatesError() {
        // Stops a swipe-started refresh so the spinner does not keep turning after a failure; the
        // labels fall back to an empty sort key and a count of 0.
        if (taskViewCandidatesSwipeRl.isRefreshing()) {
            taskViewCandidatesSwipeRl.setRefreshing(false);
        }
        infoSortBy.setText(String.format(mContext.getString(R.string.sort_by),""));
        countFind.setText(String.format(mContext.getString(R.string.txt_count_people),0));
    }

    /**
     * Behaves the same as onLoading; both toggle only the progress bar.
     */
    @Override
    public void isLoading(Boolean isLoading) {
        if (isLoading) {
            taskViewCandidatesProgress.setVisibility(View.VISIBLE);
        } else {
            taskViewCandidatesProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCandidatesEmpty(YMApiTask task) {
        taskViewCandidatesEmptyContainer.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void onLoading(Boolean isLoading) {
        if (isLoading) {
            taskViewCandidatesProgress.setVisibility(View.VISIBLE);
        } else {
            taskViewCandidatesProgress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCandidatesLoaded(YMApiTask task, List<YMApiUser> users) {
            // Ends the refresh started in the swipe listener in initViews.
            if (taskViewCandidatesSwipeRl.isRefreshing()) {
                taskViewCandidatesSwipeRl.setRefreshing(false);
            }

        int i;
        for (i = 0; i < users.size(); i++) {
            double priceForTask = 0;

            YMApiUser user = users.get(i);
            // Price the candidate asks for the task's subcategory, if they offer it
            if (((YMApiCategory) task.subcategory).id != 0 && user.skills.size() > 0) {
                for (int j = 0; j < user.skills.size(); j++) {
                    if (user.skills.get(j).getCategoryId() == ((YMApiCategory) task.subcategory).id) {
                        priceForTask=user.skills.get(j).getPrice();
                    }
                }
            }

            users.get(i).setPriceForTask(priceForTask);

            Location targetLocation = new Location("");
            targetLocation.setLongitude(task.longitude);
            targetLocation.setLatitude(task.latitude);

            Location userLocation = new Location("");
            userLocation.setLongitude(user.longitude);
            userLocation.setLatitude(user.latitude);
            // Distance in kilometres
            double distans = (int) userLocation.distanceTo(targetLocation) / (float) 1000;
            users.get(i).setDistanceForTask(distans);
        }

        candidates = users;
        // A new layout manager and adapter are set up on every load, so a refresh replaces the
        // previous adapter rather than updating it.
        listView.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        candidateListAdapter = new CandidateTaskViewListAdapter(mContext, presenter, task);
        listView.setAdapter(candidateListAdapter);
        // Hidden first; setInfoDistance makes it visible again only when there are candidates.
        placeInfoSort.setVisibility(View.GONE);

        if (candidates.size() > 0) {
            setInfoDistance();
            taskViewCandidatesEmptyContainer.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }else {
            taskViewCandidatesEmptyContainer.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }


    @Override
    public void showCandidateProfile(long ownerId, long taskId, long categoryId_, long subcategoryId, boolean isExecutor, boolean isCandidate, long performerId, long candidateId, String taskProgressStatus) {

    // requireContext throws if the fragment is not attached. taskProgressStatus must be non-null,
    // because equals is called on it.
    Intent intent = new Intent(requireContext(), CandidateProfileActivity.class);
        intent.putExtra("tasID", taskId);
        intent.putExtra("categoryID", categoryId_);
        intent.putExtra("subcategoryID", subcategoryId);
        intent.putExtra("isExecutor", isExecutor);
        intent.putExtra("isCandidate", isCandidate);
        intent.putExtra("performerId", performerId);
        intent.putExtra("candidateID", candidateId);
        intent.putExtra("form_task", true);
        intent.putExtra("taskCompleted", taskProgressStatus.equals("Completed"));
        // The current user id is parsed as an int, so a non-numeric id throws
        // NumberFormatException. The owner counts as the current user only on an exact match.
        int myUserId = Integer.valueOf(YMAccessToken.currentToken().userId);
        intent.putExtra("myTask", ownerId == myUserId);
        startActivityForResult(intent, 111);
    }


    private void initViews() {
        // The initial label says distance because onCandidatesLoaded applies the distance order by
        // default.
        infoSortBy.setText(String.format(mContext.getString(R.string.sort_by),
                mContext.getString(R.string.title_by_distance).toLowerCase()));
        countFind.setText(String.format(mContext.getString(R.string.txt_count_people),candidates.size()));


        candidatesProposedTitleTv.setVisibility( View.VISIBLE);
        candidatesProposedDivider1View.setVisibility(View.VISIBLE);


        // A pull starts a reload through the presenter. The spinner is stopped later in
        // onCandidatesLoaded or onCandidatesError; without a presenter it is stopped at once.
        taskViewCandidatesSwipeRl.setOnRefreshListener(() -> {
            if (presenter != null) {
                taskViewCandidatesSwipeRl.setRefreshing(true);
                presenter.loadCandidates();
            } else {
                taskViewCandidatesSwipeRl.setRefreshing(false);
            }
        });

        // The host activity must be a CreateTaskBaseActivity, or the cast throws when the button
        // is tapped.
        skipBtn.setOnClickListener(view -> {
            ((CreateTaskBaseActivity) getActivity()).skipProposedCandidates();
        });
    }


}
