/*
 * Tells the Moxy MVP library how to fill DialogsFragment's presenter field. getPresenterFields
 * returns a one-entry list for the field named "presenter". providePresenter creates a new
 * DialogsPresenter when the library needs one, and bind stores the presenter the library hands
 * back into the fragment.
 */
package de.telvador.presentation.ui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.main.dialogs_list.DialogsPresenter;

import java.util.ArrayList;
import java.util.List;

public class DialogsFragment$$PresentersBinder extends PresenterBinder<DialogsFragment> {

    @Override
    public List<PresenterField<DialogsFragment>> getPresenterFields() {
        List<PresenterField<DialogsFragment>> list = new ArrayList<>(1);
        list.add(new presenterBinder());
        return list;
    }

    public class presenterBinder extends PresenterField<DialogsFragment> {

        public presenterBinder() {
            // Registers the field name "presenter" and the DialogsPresenter class with the
            // library.
            super("presenter", null, DialogsPresenter.class);
        }

        @Override
        public void bind(DialogsFragment target, MvpPresenter presenter) {
            // The cast holds for presenters built by providePresenter below, which are always
            // DialogsPresenter instances.
            target.presenter = (DialogsPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(DialogsFragment target) {
            return new DialogsPresenter();
        }
    }
}
