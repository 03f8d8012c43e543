/*
 * Tells the MVP library how to supply SetUpSkillsActivity's one presenter field: a single
 * PresenterField describes the field named "presenter", builds a new MyProfileSkillsEditPresenter
 * on request and assigns it into the activity.
 */
package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillsEditPresenter;

import java.util.ArrayList;
import java.util.List;

public class SetUpSkillsActivity$$PresentersBinder extends PresenterBinder<SetUpSkillsActivity> {
    @Override
    public List<PresenterField<SetUpSkillsActivity>> getPresenterFields() {

        // Capacity 1 matches the single injected presenter field in the activity.
        List<PresenterField<SetUpSkillsActivity>> presenters = new ArrayList<>(1);

        PresenterField presenterField;

        presenterField = new presenterBinder();
        presenters.add(presenterField);

        return presenters;
    }

    public class presenterBinder extends PresenterField<SetUpSkillsActivity> {
        public presenterBinder(){
            // Passes the field name "presenter", null, and the presenter class to the library.
            super("presenter", null, MyProfileSkillsEditPresenter.class);
        }

        @Override
        public void bind(SetUpSkillsActivity target, MvpPresenter presenter) {
            // Writes straight into the activity's package-private field, so that field must not
            // become private.
            target.presenter = (MyProfileSkillsEditPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(SetUpSkillsActivity target) {

            // Reads nothing from the activity; each call builds a new presenter.
            return new MyProfileSkillsEditPresenter();
        }
    }
}
