/*
 * Callbacks that deliver a loaded list of reviews and a profile id to a reviews page.
 */
package de.telvador.presentation.mvp.task_view;

import de.telvador.data.net.sdk.api.model.YMApiReview;

import java.util.List;

public interface ReviewsPageView {
    void onReviewsLoaded(List<YMApiReview> reviewList);
    void loadedProfile(int profileId);
}
