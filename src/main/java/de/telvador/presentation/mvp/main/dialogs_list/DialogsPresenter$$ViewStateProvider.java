/*
 * Supplies Moxy with the dialogs presenter's view state by returning a new DialogsView$$State each
 * time it is asked.
 */
package de.telvador.presentation.mvp.main.dialogs_list;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class DialogsPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new DialogsView$$State();
    }
}
