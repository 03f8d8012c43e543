/*
 * Gives the presenter its view state; each getViewState call returns a new
 * MyEducateEditView$$State that queues and replays commands.
 */
package de.telvador.presentation.mvp.my_profile_edit_education;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class MyEducationEditPresenter$$ViewStateProvider extends ViewStateProvider
{
  @Override
  public MvpViewState<? extends MvpView> getViewState()
  {
    return new MyEducateEditView$$State();
  }
}
