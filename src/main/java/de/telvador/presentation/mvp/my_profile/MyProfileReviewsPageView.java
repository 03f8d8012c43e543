/*
 * Callbacks that give a view its review lists, in a plain and a client variant, plus the loaded
 * YMApiUser profile.
 */
package de.telvador.presentation.mvp.my_profile;

import de.telvador.data.net.sdk.api.model.YMApiReview;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.List;

public interface MyProfileReviewsPageView {

    void onReviewsClientLoaded(List<YMApiReview> list);

    void onReviewsLoaded(List<YMApiReview> list);

    void loadedProfile(YMApiUser user);

}
