/*
 * Callback through which a page receives one loaded user's profile info.
 */
package de.telvador.presentation.mvp.candidate_profile;

import de.telvador.data.net.sdk.api.model.YMApiUser;

public interface CandidateProfileInfoPageView {
    void onProfilePageInfoLoaded(YMApiUser user);
}
