/*
 * Gives Moxy the view state for CreateTaskPresenter by returning a new CreateTaskView$$State on
 * each call.
 */
package de.telvador.presentation.mvp.task;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class CreateTaskPresenter$$ViewStateProvider extends ViewStateProvider {
    @SuppressWarnings("unchecked")
    public MvpViewState<? extends MvpView> getViewState() {
        return new CreateTaskView$$State();
    }
}
