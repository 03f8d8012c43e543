/*
 * Tells the MVP library which view state to use for MyProfileViewPresenter: each getViewState call
 * returns a new MyProfileView$$State instance.
 */
package de.telvador.presentation.mvp.my_profile;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class MyProfileViewPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new de.telvador.presentation.mvp.my_profile.MyProfileView$$State();
	}
}
