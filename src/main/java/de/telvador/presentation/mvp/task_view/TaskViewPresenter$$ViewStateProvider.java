/*
 * Gives the MVP library the view state for this presenter; each getViewState call returns a new
 * TaskView$$State.
 */
package de.telvador.presentation.mvp.task_view;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class TaskViewPresenter$$ViewStateProvider extends ViewStateProvider {

    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new TaskView$$State();
    }
}
