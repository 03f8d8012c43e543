/*
 * Lets Moxy obtain this presenter's view state; each getViewState call returns a new, empty
 * TaskListFindWorkView$$State command queue.
 */
package de.telvador.presentation.mvp.main.tasks_lists_work;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class TaskListWorkTaskPresenter$$ViewStateProvider extends ViewStateProvider {
  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new TaskListFindWorkView$$State();
  }
}
