/*
 * Tells the Moxy framework how to create the presenter of EditSkillsStepActivity and inject it.
 * getPresenterFields returns one field descriptor. The framework calls providePresenter on it to
 * build a MyProfileSkillsEditPresenter, and bind to store that presenter in the activity's
 * presenter field.
 */
package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.my_profile_edit_skills.MyProfileSkillsEditPresenter;

import java.util.ArrayList;
import java.util.List;

public class EditSkillsStepActivity$$PresentersBinder extends PresenterBinder<EditSkillsStepActivity> {
    @Override
    public List<PresenterField<EditSkillsStepActivity>> getPresenterFields() {
        List<PresenterField<EditSkillsStepActivity>> presenters = new ArrayList<>(1);
        presenters.add(new presenterBinder());
        return presenters;
    }
    public class presenterBinder extends PresenterField<EditSkillsStepActivity> {
        public presenterBinder() {
            // Registers the field under the name presenter with the MyProfileSkillsEditPresenter
            // class, which the cast in bind relies on.
            super("presenter", null, MyProfileSkillsEditPresenter.class);
        }

        @Override
        public void bind(EditSkillsStepActivity target, MvpPresenter presenter) {
            target.presenter = (MyProfileSkillsEditPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(EditSkillsStepActivity target) {
            // Builds a new presenter with the no-argument constructor each time the framework asks
            // for one.
            return new MyProfileSkillsEditPresenter();
        }
    }
}
