/*
 * Map screen contract: show tasks, hide map progress, move the camera or go to a default position,
 * go to login, react to task updates and take a location.
 */
package de.telvador.presentation.mvp.main.main_map;

import android.location.Location;

import com.arellomobile.mvp.MvpView;

import de.telvador.data.net.sdk.api.model.YMApiTask;

import java.util.List;

public interface MainMapView extends MvpView {
    void onTasksLoaded(List<YMApiTask> tasks);

    void hideMapProgress();

    void moveCamera(double latitude, double longitude, float zoom, boolean animate);

    void moveToDefaultPosition(double latitude, double longitude);

    void onLogin();

    void onTasksUpdated();

    void onGetLocation(Location location);
}
