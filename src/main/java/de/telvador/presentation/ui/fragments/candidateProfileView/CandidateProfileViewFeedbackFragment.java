/*
 * Shows a candidate's review count and a vertical list of their reviews, with the data pushed in
 * by a shared CandidateProfileViewPresenter. getInstance stores the presenter and retains the
 * instance. onCreateView finds the views, and onViewCreated then hands the fragment to the
 * presenter, which calls loadedProfile and onReviewsLoaded once those views exist.
 */
package de.telvador.presentation.ui.fragments.candidateProfileView;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.mvp.candidate_profile.CandidateProfileReviewsPageView;
import de.telvador.presentation.mvp.candidate_profile.CandidateProfileViewPresenter;
import de.telvador.presentation.ui.adapters.ReviewsAdapter;

import java.util.List;

public class CandidateProfileViewFeedbackFragment extends Fragment implements CandidateProfileReviewsPageView {

    private TextView countAllFeedback;
    private RecyclerView listView;
    private ReviewsAdapter adapter;
    /**
     * Set only by getInstance and never saved in a Bundle, so an instance the system builds
     * through the no-argument constructor has none and never registers with a presenter.
     */
    private CandidateProfileViewPresenter presenter;

    public static CandidateProfileViewFeedbackFragment getInstance(CandidateProfileViewPresenter presenter) {
        CandidateProfileViewFeedbackFragment fragment = new CandidateProfileViewFeedbackFragment();
        // Retaining the instance keeps this object, and with it the presenter field, across
        // configuration changes.
        fragment.setRetainInstance(true);
        fragment.presenter = presenter;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reviews, container, false);
        countAllFeedback = view.findViewById(R.id.count_all_feedback);
        listView = view.findViewById(R.id.rv_list_review);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (presenter != null) presenter.onReviewsPageCreated(this);
    }

    @Override
    public void loadedProfile(YMApiUser info) {
        // A null profile leaves the earlier text in place; a count of 0 or below shows "0", so 12
        // shows "12" and -1 shows "0".
        if (info != null)
            countAllFeedback.setText(info.totalFeedbacks > 0 ? String.valueOf(info.totalFeedbacks) : "0");
    }

    @Override
    public void onReviewsLoaded(List<YMApiReview> reviews) {
        // Each call installs a fresh layout manager and adapter, replacing any earlier list; a
        // null list leaves the new adapter empty.
        listView.setLayoutManager(new LinearLayoutManager(getActivity(),
                RecyclerView.VERTICAL, false));

        adapter = new ReviewsAdapter();
        listView.setAdapter(adapter);
        if (reviews != null)
            adapter.setReviews(reviews);
    }
}
