/*
 * Registers MyselfEditActivity's one presenter field with the MVP library, under the tag
 * "presenter" and the type MyProfileEditPresenter. providePresenter builds a new presenter, and
 * bind stores the instance it is given in the activity's presenter field.
 */
package de.telvador.presentation.ui.activity;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.my_profile_edit.MyProfileEditPresenter;

import java.util.ArrayList;
import java.util.List;

public class MyselfEditActivity$$PresentersBinder extends PresenterBinder<MyselfEditActivity> {

    @Override
    public List<PresenterField<MyselfEditActivity>> getPresenterFields() {
        List<PresenterField<MyselfEditActivity>> presenterFields = new ArrayList<>(1);

        presenterFields.add(new presenterBinder());
        return presenterFields;
    }

    public class presenterBinder extends PresenterField<MyselfEditActivity> {

        public presenterBinder() {
            super("presenter", null, MyProfileEditPresenter.class);
        }

        @Override
        public void bind(MyselfEditActivity target, MvpPresenter presenter) {
            // The cast expects the instance made by providePresenter; a presenter of any other
            // type would throw ClassCastException here.
            target.presenter = (MyProfileEditPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MyselfEditActivity target) {
            return (new MyProfileEditPresenter());
        }

    }
}
