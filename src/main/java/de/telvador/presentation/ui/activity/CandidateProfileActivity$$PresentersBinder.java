/*
 * Tells the Moxy MVP runtime how to create and inject the presenter of CandidateProfileActivity.
 * getPresenterFields returns one field descriptor. Its providePresenter builds a new
 * CandidateProfileViewPresenter, and its bind stores the instance it is given into the activity's
 * presenter field.
 */
package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.candidate_profile.CandidateProfileViewPresenter;

import java.util.ArrayList;
import java.util.List;

public class CandidateProfileActivity$$PresentersBinder extends PresenterBinder<CandidateProfileActivity> {
    @Override
    public List<PresenterField<CandidateProfileActivity>> getPresenterFields() {
        List<PresenterField<CandidateProfileActivity>> presenterFields = new ArrayList<>(1);
        presenterFields.add(new presenterBinder());
        return presenterFields;
    }

    public class presenterBinder extends PresenterField<CandidateProfileActivity> {
        public presenterBinder() {
            // The tag "presenter" names the target field, the middle argument is null, and the
            // last argument gives the presenter class.
            super("presenter",
                    null,
                    CandidateProfileViewPresenter.class
            );
        }

        @Override
        public void bind(CandidateProfileActivity target, MvpPresenter presenter) {
            // Writes straight into the field, so CandidateProfileActivity.presenter has to stay
            // non-private and in this package.
            target.presenter = (CandidateProfileViewPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(CandidateProfileActivity delegateTarget) {
            // Creates a fresh presenter on each request; the delegate target is not consulted.
            return new CandidateProfileViewPresenter();
        }
    }
}
