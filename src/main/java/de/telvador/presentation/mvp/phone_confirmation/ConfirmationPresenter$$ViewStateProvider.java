/*
 * Gives Moxy the view state for ConfirmationPresenter by returning a new ConfirmationView$$State
 * on each getViewState call.
 */
package de.telvador.presentation.mvp.phone_confirmation;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class ConfirmationPresenter$$ViewStateProvider extends ViewStateProvider {
    @SuppressWarnings("unchecked")
    public MvpViewState<? extends MvpView> getViewState() {
        return  new ConfirmationView$$State();
    }
}
