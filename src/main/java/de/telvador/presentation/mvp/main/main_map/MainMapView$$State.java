/*
 * Records each MainMapView call as a command and forwards it to every attached view, so a view
 * that attaches later gets the calls replayed. Each method builds its command, queues it, returns
 * early when no view is attached, calls every attached view, then notifies the queue. All seven
 * commands use AddToEndStrategy, so every call, including each camera move and location update, is
 * appended and kept, and replay repeats them in their original order.
 */
package de.telvador.presentation.mvp.main.main_map;

import android.location.Location;

import com.arellomobile.mvp.viewstate.MvpViewState;
import com.arellomobile.mvp.viewstate.ViewCommand;
import com.arellomobile.mvp.viewstate.strategy.AddToEndStrategy;

import de.telvador.data.net.sdk.api.model.YMApiTask;

import java.util.List;

public class MainMapView$$State extends MvpViewState<MainMapView> implements MainMapView {

    @Override
    public void onTasksLoaded(List<YMApiTask> tasks) {
        OnTasksLoadedCommand command = new OnTasksLoadedCommand(tasks);
        // Queued before the view check, so the tasks still reach a view that attaches later.
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainMapView mView: mViews) {
            mView.onTasksLoaded(tasks);
        }
        // Reached only when at least one view got the call.
        mViewCommands.afterApply(command);
    }

    public class OnTasksLoadedCommand extends ViewCommand<MainMapView> {
        public final List<YMApiTask> array;

        OnTasksLoadedCommand(List<YMApiTask> array) {
            super("onTasksLoaded", AddToEndStrategy.class);
            // Keeps the caller's list reference; replay uses whatever the list holds at that time.
            this.array = array;
        }

        @Override
        public void apply(MainMapView mvpView) {
            // Replays the captured list to one view at a time.
            mvpView.onTasksLoaded(this.array);
        }
    }

    @Override
    public void hideMapProgress() {
        HideMapProgressCommand command = new HideMapProgressCommand();
        // Queued like the others, so a view attaching later also gets the progress hidden.
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainMapView mView: mViews) {
            mView.hideMapProgress();
        }
        mViewCommands.afterApply(command);
    }

    public class HideMapProgressCommand extends ViewCommand<MainMapView> {
        HideMapProgressCommand() {
            super("hideMapProgress", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainMapView mvpView) {
            mvpView.hideMapProgress();
        }
    }

    @Override
    public void moveCamera(double latitude, double longitude, float zoom, boolean animate) {
        // All four camera arguments are captured, so replay reproduces the same move, including
        // whether it was animated.
        MoveCameraCommand command = new MoveCameraCommand(latitude, longitude, zoom, animate);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainMapView mView: mViews) {
            mView.moveCamera(latitude, longitude, zoom, animate);
        }
        mViewCommands.afterApply(command);
    }

    public class MoveCameraCommand extends ViewCommand<MainMapView> {
        public final double latitude;
        public final double longitude;
        public final float zoom;
        public final boolean animate;

        MoveCameraCommand(double latitude, double longitude, float zoom, boolean animate) {
            super("moveCamera", AddToEndStrategy.class);
            this.latitude = latitude;
            this.longitude = longitude;
            this.zoom = zoom;
            this.animate = animate;
        }

        @Override
        public void apply(MainMapView mvpView) {
            // Replay calls the view with exactly the arguments of the original call.
            mvpView.moveCamera(this.latitude, this.longitude, this.zoom, this.animate);
        }
    }

    @Override
    public void moveToDefaultPosition(double latitude, double longitude) {
        // Only a position is stored; unlike moveCamera, no zoom or animation flag is captured.
        MoveToDefaultPositionCommand command = new MoveToDefaultPositionCommand(latitude, longitude);
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainMapView mView: mViews) {
            mView.moveToDefaultPosition(latitude, longitude);
        }
        mViewCommands.afterApply(command);
    }

    public class MoveToDefaultPositionCommand extends ViewCommand<MainMapView> {
        public final double latitude;
        public final double longitude;

        MoveToDefaultPositionCommand(double latitude, double longitude) {
            super("moveToDefaultPosition", AddToEndStrategy.class);
            this.latitude = latitude;
            this.longitude = longitude;
        }

        @Override
        public void apply(MainMapView mvpView) {
            mvpView.moveToDefaultPosition(this.latitude, this.longitude);
        }
    }

    public class OnLoginCommand extends ViewCommand<MainMapView> {
        OnLoginCommand() {
            super("onLogin", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainMapView mvpView) {
            mvpView.onLogin();
        }
    }

    @Override
    public void onLogin() {
        // Queued even without a view, so a view attached afterwards is still sent to login.
        OnLoginCommand command = new OnLoginCommand();
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainMapView mView: mViews) {
            mView.onLogin();
        }
        mViewCommands.afterApply(command);
    }

    public class OnTasksUpdatedCommand extends ViewCommand<MainMapView> {
        OnTasksUpdatedCommand() {
            super("onTasksUpdated", AddToEndStrategy.class);
        }

        @Override
        public void apply(MainMapView mvpView) {
            mvpView.onTasksUpdated();
        }
    }

    @Override
    public void onTasksUpdated() {
        // Carries no data; only the fact that tasks changed is queued.
        OnTasksUpdatedCommand command = new OnTasksUpdatedCommand();
        mViewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (MainMapView mView: mViews) {
            mView.onTasksUpdated();
        }
        mViewCommands.afterApply(command);
    }

    @Override
    public void onGetLocation(Location location) {
        // Each location fix becomes its own command, so replay delivers every earlier fix in
        // sequence, not only the latest.
        OnGetLocationCommand command = new OnGetLocationCommand(location);
        mViewCommands.beforeApply(command);

        if (hasNotView()) {
            return;
        }

        for (MainMapView mView: mViews) {
            mView.onGetLocation(location);
        }

        mViewCommands.afterApply(command);
    }

    public class OnGetLocationCommand extends ViewCommand<MainMapView> {
        public final Location location;

        OnGetLocationCommand(Location location) {
            super("onGetLocation", AddToEndStrategy.class);
            // Holds the Location reference as passed, without copying it; a null location is
            // stored and replayed as null.
            this.location = location;
        }

        @Override
        public void apply(MainMapView mvpView) {
            mvpView.onGetLocation(this.location);
        }
    }
}
