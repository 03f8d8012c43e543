/*
 * Tells the Moxy framework how to fill ProfileViewActivity's presenter field. getPresenterFields
 * returns one descriptor; Moxy asks it for an instance through providePresenter and then passes
 * that instance to bind, which stores it in the activity.
 */
package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.my_profile.MyProfileViewPresenter;

import java.util.ArrayList;
import java.util.List;

public class ProfileViewActivity$$PresentersBinder extends PresenterBinder<ProfileViewActivity> {
    @Override
    public List<PresenterField<ProfileViewActivity>> getPresenterFields() {
        // Capacity 1 matches the single presenter field described below.
        List<PresenterField<ProfileViewActivity>> presenterBinders = new ArrayList<>(1);

        presenterBinders.add(new presenterBinder());

        return presenterBinders;
    }

    public class presenterBinder extends PresenterField<ProfileViewActivity> {

        public presenterBinder() {
            super("presenter", null, MyProfileViewPresenter.class);
        }


        @Override
        public void bind(ProfileViewActivity target, MvpPresenter presenter) {
            // The cast holds as long as the presenter passed in is the kind providePresenter
            // builds for this field.
            target.presenter = (MyProfileViewPresenter)presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(ProfileViewActivity delegated) {
            // A new presenter with no arguments; nothing is read from the activity.
            return new MyProfileViewPresenter();
        }
    }
}
