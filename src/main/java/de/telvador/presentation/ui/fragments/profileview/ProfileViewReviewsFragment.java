/*
 * Shows a profile's reviews and a feedback count, which a presenter fills in. getInstance stores
 * the presenter on a retained instance, and onViewCreated registers this page with it. The
 * presenter then calls loadedProfile and one of the two review callbacks. Both review callbacks
 * rebuild the list from scratch, so only the latest delivered list is shown.
 */
package de.telvador.presentation.ui.fragments.profileview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;
import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.presentation.mvp.my_profile.MyProfileReviewsPageView;
import de.telvador.presentation.mvp.my_profile.MyProfileViewPresenter;
import de.telvador.presentation.ui.adapters.ReviewsAdapter;

import java.util.List;

public class ProfileViewReviewsFragment extends Fragment implements MyProfileReviewsPageView {

    public static ProfileViewReviewsFragment getInstance(MyProfileViewPresenter presenter) {
        ProfileViewReviewsFragment fragment = new ProfileViewReviewsFragment();
        // Retaining the instance keeps the presenter field across configuration changes, since the
        // presenter is not saved in the arguments.
        fragment.setRetainInstance(true);
        fragment.presenter = presenter;
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reviews, container, false);
        countAllFeedback = (TextView)view.findViewById(R.id.count_all_feedback);
        listView = (RecyclerView)view.findViewById(R.id.rv_list_review);

        return view;
    }

    private RecyclerView listView;
    private ReviewsAdapter adapter;
    private TextView countAllFeedback;
    private MyProfileViewPresenter presenter;


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A fragment recreated by the system without getInstance has no presenter, so it never
        // registers and the page stays empty.
        if(presenter != null)

            presenter.onReviewsPageCreated(this);
    }

    @Override
    public void loadedProfile(YMApiUser user) {
        if (user != null) {
            // A total of zero or below displays as "0".
            countAllFeedback.setText(user.totalFeedbacks > 0 ? String.valueOf(user.totalFeedbacks) : "0");
        }
    }

    @Override
    public void onReviewsLoaded(List<YMApiReview> reviews) {
        // The list view comes from onCreateView, so this must only run once the view exists. Each
        // call discards the previous adapter and its rows.
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new ReviewsAdapter();
        listView.setAdapter(adapter);

        if (reviews != null) {
            // This overwrites the count set by loadedProfile with the list size, so whichever of
            // the two runs last decides the number shown.
            countAllFeedback.setText(String.valueOf(reviews.size()));
            adapter.setReviews(reviews);
        }
    }

    @Override
    public void onReviewsClientLoaded(List<YMApiReview> reviews) {
        listView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter = new ReviewsAdapter();
        listView.setAdapter(adapter);
        // Unlike onReviewsLoaded, this leaves the count untouched. A null list leaves an empty
        // adapter.
        if (reviews != null) {
            adapter.setReviews(reviews);
        }
    }
}
