/*
 * Supplies the view state for the map presenter by returning a new MainMapView$$State on every
 * getViewState call.
 */
package de.telvador.presentation.mvp.main.main_map;

import com.arellomobile.mvp.MvpView;
import com.arellomobile.mvp.ViewStateProvider;
import com.arellomobile.mvp.viewstate.MvpViewState;

public class MapPresenter$$ViewStateProvider extends ViewStateProvider {
    @Override
    public MvpViewState<? extends MvpView> getViewState() {
        return new MainMapView$$State();
    }
}
