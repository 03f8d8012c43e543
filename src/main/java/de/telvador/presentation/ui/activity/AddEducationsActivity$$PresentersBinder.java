/*
 * Tells the MVP library how to create and inject the one presenter of AddEducationsActivity:
 * getPresenterFields returns a single PresenterField whose providePresenter builds a
 * MyEducationEditPresenter and whose bind stores that instance in the activity's presenter field.
 */
package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.my_profile_edit_education.MyEducationEditPresenter;

import java.util.ArrayList;
import java.util.List;

public class AddEducationsActivity$$PresentersBinder extends PresenterBinder<AddEducationsActivity> {
    @Override
    public List<PresenterField<AddEducationsActivity>> getPresenterFields() {
        // The list is sized for its single field.
        List<PresenterField<AddEducationsActivity>> presenters = new ArrayList<PresenterField<AddEducationsActivity>>(1);
        presenters.add(new presenterBinder());
        return presenters;
    }
    public class presenterBinder extends PresenterField<AddEducationsActivity> {
        public presenterBinder() {
            // The field is registered under the tag "presenter", with a null second argument.
            super("presenter", null, MyEducationEditPresenter.class);
        }
        @Override
        public void bind(AddEducationsActivity target, MvpPresenter presenter) {
            target.presenter = (MyEducationEditPresenter) presenter;
        }
        @Override
        public MvpPresenter<?> providePresenter(AddEducationsActivity delegated) {
            // Each call builds a new presenter and never reads the activity passed in.
            return new MyEducationEditPresenter();
        }
    }
}
