/*
 * Callbacks a presenter drives on the candidate profile screen: profile loading and absence,
 * action and invite or approve results with their errors, menu and badge state, and a loading
 * flag. Extending MvpView lets CandidateProfileView$$State queue and replay them.
 */
package de.telvador.presentation.mvp.candidate_profile;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.model.YMApiUser;

public interface CandidateProfileView extends MvpView {

    void onProfileLoaded(YMApiUser user);

    void onProfileNotExist();

    void onAction(String action, long taskId);

    void onActionError(YMError error, String type);

    void onInitMenu(boolean emailsEnabled);

    void onLogin(String action);

    void setShowBadge();

    void onLoading(boolean isLoading);

    void onCandidateInvited();

    void onCandidateApproved();

    void onCandidateInvitedError();

    void onCandidateApprovedError();
}
