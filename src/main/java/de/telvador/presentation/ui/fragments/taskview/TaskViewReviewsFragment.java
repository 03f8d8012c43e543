/*
 * Shows the reviews page of a task screen: the total review count and a vertical list of reviews.
 * Like the main page, it takes the presenter from getInstance, or from TaskViewActivity after a
 * rebuild, and registers itself in onViewCreated. The presenter then pushes the count through
 * loadedProfile and the list through onReviewsLoaded.
 */
package de.telvador.presentation.ui.fragments.taskview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.presentation.mvp.task_view.ReviewsPageView;
import de.telvador.presentation.mvp.task_view.TaskViewPresenter;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.adapters.ReviewsAdapter;

import java.util.List;

public class TaskViewReviewsFragment extends Fragment implements ReviewsPageView {

    private TaskViewPresenter presenter;
    private TextView countAllFeedback;
    private RecyclerView listView;
    private ReviewsAdapter adapter;

    public TaskViewReviewsFragment() {
        // Required empty public constructor
    }

    public static TaskViewReviewsFragment getInstance(@NonNull TaskViewPresenter presenter) {
        TaskViewReviewsFragment instance = new TaskViewReviewsFragment();
        // Keeps this instance and its presenter field across configuration changes.
        instance.setRetainInstance(true);
        instance.presenter = presenter;
        return instance;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_reviews_task, container, false);
        countAllFeedback = root.findViewById(R.id.count_all_feedback);
        listView = root.findViewById(R.id.rv_list_review);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A page the system rebuilt after the process died has no presenter yet: it takes the
        // screen's, injected by now.
        if (presenter == null) {
            presenter = ((TaskViewActivity) requireActivity()).presenter;
        }
        presenter.onReviewsPageCreated(this);
    }

    @Override
    public void loadedProfile(int count) {
        // Negative counts and zero both show "0".
        countAllFeedback.setText(count > 0 ? String.valueOf(count) : "0");
    }

    @Override
    public void onReviewsLoaded(@Nullable List<YMApiReview> reviews) {
        // Each call installs a fresh layout manager and adapter, so the new list fully replaces
        // any earlier one instead of adding to it.
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new ReviewsAdapter();
        listView.setAdapter(adapter);

        // With null reviews the list is left empty and the count text keeps its previous value.
        // Otherwise the count shown is the list size.
        if (reviews != null) {
            countAllFeedback.setText(String.valueOf(reviews.size()));
            adapter.setReviews(reviews);
        }
    }
}
