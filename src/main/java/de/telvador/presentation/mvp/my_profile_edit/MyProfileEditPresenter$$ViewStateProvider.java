/*
 * Supplies the view state for MyProfileEditPresenter by returning a new MyProfileEditView$$State
 * each time it is asked.
 */
package de.telvador.presentation.mvp.my_profile_edit;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class MyProfileEditPresenter$$ViewStateProvider extends ViewStateProvider {

  @Override
  public MvpViewState<? extends MvpView> getViewState() {
    return new MyProfileEditView$$State();
  }

}
