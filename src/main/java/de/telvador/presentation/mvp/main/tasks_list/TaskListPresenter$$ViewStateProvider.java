/*
 * Supplies the view state for the task list presenter by returning a new TaskListView$$State on
 * every getViewState call.
 */
package de.telvador.presentation.mvp.main.tasks_list;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class TaskListPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new TaskListView$$State();
    }
}
