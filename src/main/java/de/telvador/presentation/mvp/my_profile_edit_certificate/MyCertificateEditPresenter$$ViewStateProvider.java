/*
 * Supplies Moxy with a fresh MyCertificateEditView$$State whenever the presenter needs one, so
 * view calls are queued as commands and replayed.
 */
package de.telvador.presentation.mvp.my_profile_edit_certificate;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class MyCertificateEditPresenter$$ViewStateProvider extends ViewStateProvider {
	@Override
	public MvpViewState<? extends MvpView> getViewState() {
		return new MyCertificateEditView$$State();
	}
}
