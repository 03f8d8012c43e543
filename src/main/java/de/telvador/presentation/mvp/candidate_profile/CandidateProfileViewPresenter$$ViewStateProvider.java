/*
 * Supplies the generated view state for the candidate profile presenter, creating a new
 * CandidateProfileView$$State on each call.
 */
package de.telvador.presentation.mvp.candidate_profile;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class CandidateProfileViewPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new CandidateProfileView$$State();
    }
}
