/*
 * Callback for a reviews page: it receives the review list and, separately, the loaded user
 * profile.
 */
package de.telvador.presentation.mvp.candidate_profile;

import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.List;

public interface CandidateProfileReviewsPageView {
    void onReviewsLoaded(List<YMApiReview> reviews);
    void loadedProfile(YMApiUser profile);
}
