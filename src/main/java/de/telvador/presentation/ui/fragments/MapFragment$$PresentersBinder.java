/*
 * Connects MapFragment to its MapPresenter for the MVP library. getPresenterFields lists one field
 * descriptor. That descriptor's providePresenter creates a new MapPresenter, and its bind assigns
 * the presenter the library hands back to the fragment's package-visible presenter field.
 */
package de.telvador.presentation.ui.fragments;

import com.arellomobile.mvp.MvpPresenter;
import com.arellomobile.mvp.PresenterBinder;
import com.arellomobile.mvp.presenter.PresenterField;

import de.telvador.presentation.mvp.main.main_map.MapPresenter;

import java.util.ArrayList;
import java.util.List;

public class MapFragment$$PresentersBinder extends PresenterBinder<MapFragment> {
    @Override
    public List<PresenterField<MapFragment>> getPresenterFields() {
        // The capacity of 1 matches the single presenter field added on the next line.
        List<PresenterField<MapFragment>> result = new ArrayList<PresenterField<MapFragment>>(1);

        result.add(new presenterBinder());
        return result;
    }

    public class presenterBinder extends PresenterField<MapFragment> {
        public presenterBinder() {
            // Describes the field by its tag "presenter", with no presenter id and MapPresenter as
            // the presenter type.
            super("presenter", null, MapPresenter.class);
        }

        @Override
        public void bind(MapFragment target, MvpPresenter presenter) {
            // The cast holds as long as the presenter passed in is of the type declared in the
            // constructor above.
            target.presenter = (MapPresenter) presenter;
        }

        @Override
        public MvpPresenter<?> providePresenter(MapFragment delegated) {
            return new MapPresenter();
        }
    }
}
