/*
 * Supplies the view state for the own-task presenter; each call to getViewState creates a new
 * command-queueing state object for the own-task list view.
 */
package de.telvador.presentation.mvp.main.tasks_lists_my;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class TaskListMyTasksPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new de.telvador.presentation.mvp.main.tasks_lists_my.TaskListMyTaskView$$State();
    }
}
