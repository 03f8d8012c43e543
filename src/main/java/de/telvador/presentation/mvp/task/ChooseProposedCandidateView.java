/*
 * Callbacks the candidate-choice screen gets from CreateTaskPresenter. They carry a loading flag,
 * an empty, loaded or failed candidate result for a task, and requests to show a candidate's
 * profile.
 */
package de.telvador.presentation.mvp.task;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.List;

public interface ChooseProposedCandidateView extends MvpView {
    void onLoading(Boolean isLoading);
    void onCandidatesEmpty(YMApiTask task);
    void onCandidatesLoaded(YMApiTask task, List<YMApiUser> body);
    void onCandidatesError();

    /**
     * Arguments arrive unchanged from CreateTaskPresenter.onCandidateProfile.
     */
    void showCandidateProfile(long userId, long categoryId, long price, long distance, boolean isOnline, boolean isVerified, long rating, long reviewCount, String avatarUrl);

    void setInfoRating();

    void setInfoPrice();

    void setInfoDistance();
}
