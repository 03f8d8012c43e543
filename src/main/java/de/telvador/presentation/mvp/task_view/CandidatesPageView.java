/*
 * Callbacks through which a task's candidates page receives its loaded users, an error or empty
 * outcome, loading state and display toggles.
 */
package de.telvador.presentation.mvp.task_view;

import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;

import java.util.List;

public interface CandidatesPageView {
    void onCandidatesLoaded(YMApiTask task, List<YMApiUser> candidateList);
    void onCandidatesError();
    void onCandidatesEmpty(YMApiTask task);
    void showShadow();
    void hideShadow();
    void setInfoRating();
    void setInfoPrice();
    void setInfoDistance();
    /**
     * Takes a boxed Boolean, so callers can pass null.
     */
    void onLoading(Boolean loading);
}
