package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.my_profile_edit_certificate.MyCertificateEditPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists AddCertificationActivity's single presenter field for the MVP library.
 */
public class AddCertificationActivity$$PresentersBinder extends PresenterBinder<AddCertificationActivity> {

    @Override
    public List<PresenterField<AddCertificationActivity>> getPresenterFields() {
        List<PresenterField<AddCertificationActivity>> presenters = new ArrayList<>(1);

        presenters.add(new presenterBinder());

        return presenters;
    }

    public class presenterBinder extends PresenterField<AddCertificationActivity> {

        public presenterBinder() {
            super("presenter", null, MyCertificateEditPresenter.class);
        }

        @Override
        public void bind(AddCertificationActivity target, MvpPresenter presenter) {
            // Assigns the field directly, so it must not be private.
            target.presenter = (MyCertificateEditPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(AddCertificationActivity target) {
            // Builds a new MyCertificateEditPresenter through its no-argument constructor.
            return new MyCertificateEditPresenter();
        }
    }
}
