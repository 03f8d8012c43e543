/*
 * Tells the Moxy MVP framework how to fill PhoneConfirmationActivity's single presenter field.
 * getPresenterFields returns one descriptor for the field named "presenter". That descriptor's
 * providePresenter creates a new ConfirmationPresenter. Its bind stores the presenter handed to it
 * into target.presenter.
 */
package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.phone_confirmation.ConfirmationPresenter;

import java.util.ArrayList;
import java.util.List;

public class PhoneConfirmationActivity$$PresentersBinder extends PresenterBinder<de.telvador.presentation.ui.activity.PhoneConfirmationActivity> {

    @Override
    public List<PresenterField<de.telvador.presentation.ui.activity.PhoneConfirmationActivity>> getPresenterFields() {
        // A capacity of 1 matches the single field added below.
        List<PresenterField<de.telvador.presentation.ui.activity.PhoneConfirmationActivity>> presenters = new ArrayList<>(1);

        presenters.add(new presenterBinder());
        return presenters;
    }

    public class presenterBinder extends PresenterField<de.telvador.presentation.ui.activity.PhoneConfirmationActivity> {
        public presenterBinder() {
            super("presenter", null, ConfirmationPresenter.class);
        }

        @Override
        public void bind(de.telvador.presentation.ui.activity.PhoneConfirmationActivity target, MvpPresenter presenter) {
            // The cast throws ClassCastException if a presenter of any other type is passed in.
            target.presenter = (ConfirmationPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(de.telvador.presentation.ui.activity.PhoneConfirmationActivity delegated) {
            // Each call builds a fresh instance; the activity supplies no state to it.
            return new ConfirmationPresenter();
        }
    }

}
