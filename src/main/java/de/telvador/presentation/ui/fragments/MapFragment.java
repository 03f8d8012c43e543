/*
 * Shows tasks as clustered markers on a Google Map, with a bottom sheet that lists the tasks of a
 * tapped cluster. onCreateView restores the MapView's state, wires the buttons and asks for the
 * map asynchronously. onMapReady then builds the cluster manager and its listeners and tells the
 * presenter. Loads flow from onLoadNewTasks, onTasksUpdated, load or onFilterComplete through
 * loadTasks to the presenter, and results come back in onTasksLoaded. markerMap and clusterManager
 * must stay in step. map and clusterManager are null until onMapReady, so everything that uses
 * them depends on that call having happened.
 */
package de.telvador.presentation.ui.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arellomobile.mvp.MvpAppCompatFragment;
import com.arellomobile.mvp.presenter.InjectPresenter;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.android.clustering.ClusterManager;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.telvador.R;
import de.telvador.data.model.RemoveTaskEvent;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.domain.YesmanLogger;
import de.telvador.presentation.mvp.main.main_map.MainMapView;
import de.telvador.presentation.mvp.main.main_map.MapPresenter;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.activity.newtask.TaskCategoryActivity;
import de.telvador.presentation.ui.adapters.FindWorkListAdapter;
import de.telvador.presentation.ui.utils.Dp;
import de.telvador.presentation.ui.utils.GeoUtils;
import de.telvador.presentation.ui.utils.PermissionsUtils;
import de.telvador.presentation.ui.widget.FilterDialogWrapper;
import de.telvador.presentation.ui.widget.TasksRenderer;

import io.codetail.widget.RevealFrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MapFragment extends MvpAppCompatFragment implements MainMapView, FilterDialogWrapper.OnFilterCompletionListener, OnMapReadyCallback, View.OnClickListener
        , TasksRenderer.OnMapActionListener{
    /**
     * Zoom level used both for the default position and for jumping to the user's location.
     */
    private static final float MAP_ZOOM = 13;
    /**
     * Size in dp of the location marker icon, converted by dpToPx for both bitmap width and
     * height.
     */
    private static final int ICON_SIZE = 28;
    /**
     * Left package-visible so the presenter binder in this package can assign it.
     */
    @InjectPresenter
    MapPresenter presenter;
    private BottomSheetBehavior behavior;
    private MapView mapWrapper;

    private FloatingActionButton currentLocation;
    private FloatingActionButton fabFilter;
    private FilterDialogWrapper filterWrapper;

    private Marker currentLocationMarker;
    private GoogleMap map;
    private ClusterManager<YMApiTask> clusterManager;
    private LinearLayout lLbottomSheet;
    /**
     * Tasks already handed to clusterManager, keyed by task id narrowed to int. onTasksLoaded uses
     * it to skip duplicates, and removeTask uses it to find the item to drop.
     */
    private SparseArray<YMApiTask> markerMap = new SparseArray<>();

    private FindWorkListAdapter listAdapter = new FindWorkListAdapter();
    private RecyclerView bottomSheetList;
    private FloatingActionButton fabAddTask;
    /**
     * The MapView's own state bundle; it must be set before initView passes it to
     * mapWrapper.onCreate.
     */
    private Bundle mapViewSavedInstanceState;
    private CoordinatorLayout root;
    /**
     * Refreshed from mapWrapper's height when an already expanded sheet is resized.
     */
    private int mapHeight;

    public MapFragment() {
        // Required empty public constructor
    }

    public static MapFragment newInstance() {
        return new MapFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        // Reads the key that onSaveInstanceState writes. On first creation it stays null.
        mapViewSavedInstanceState = savedInstanceState != null ? savedInstanceState.getBundle("mapViewSaveState") : null;
        initView(view);
        // initBottomSheet must run before hideBottomSheet, because it creates the behavior that
        // hideBottomSheet uses.
        initBottomSheet();
        addListeners();
        hideBottomSheet();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        presenter.onViewCreated();
        // EventBus throws if a subscriber registers twice, so a repeated onViewCreated is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        // On pause the presenter is stopped before the MapView; onResume does the reverse,
        // resuming the MapView first.
        presenter.onPause();
        mapWrapper.onPause();
        presenter.onUpdateFalse();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapWrapper.onResume();
        presenter.onResume();
        presenter.onUpdateTrue();
    }

    @Override
    public void onDestroy() {
        mapWrapper.onDestroy();
        // Pairs with the guarded register in onViewCreated.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because removeTask changes the clustered markers on the map.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(RemoveTaskEvent event) {
        removeTask(event.getTaskId());
    }

    @Override
    public void onLowMemory() {
        mapWrapper.onLowMemory();
        super.onLowMemory();
    }

    @SuppressLint("CheckResult")
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the location button is routed here. Clicks before onMapReady, while map is
            // null, do nothing.
            case R.id.current_location:
                if (map != null) {

                    if (PermissionsUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        presenter.onMyLocationClicked();
                    } else {
                        // Without fine-location permission, the previous location marker is
                        // removed before the user is asked.
                        if (currentLocationMarker != null)
                            currentLocationMarker.remove();
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
                        alertDialog.setTitle(R.string.request_location_alert_title);
                        alertDialog.setMessage(R.string.requset_location_alert_message);
                        String firstScreenText = getString(R.string.welcome_next);
                        alertDialog.setNegativeButton("Don't allow", null);
                        // The positive button requests fine and coarse location together. If
                        // permission is granted, the presenter locates the user; if not, it falls
                        // back to onGetLastLocation.
                        alertDialog.setPositiveButton(firstScreenText, (dialog, which) -> {

                            RxPermissions.getInstance(getActivity())
                                    .request(Manifest.permission.ACCESS_FINE_LOCATION,
                                            Manifest.permission.ACCESS_COARSE_LOCATION)
                                    .subscribe(granted -> {
                                        if (granted)
                                            presenter.onMyLocationClicked();
                                        else
                                            presenter.onGetLastLocation();

                                    });

                        });
                        alertDialog.setIcon(R.mipmap.ic_launcher);
                        alertDialog.create().show();
                    }

                }
               break;
            default: break;
        }
    }
//переDобавление метки на карту
    @SuppressLint({"LongLogTag", "VisibleForTests"})
    @Override
    public void onTasksLoaded(List<YMApiTask> tasks) {
        // wasUpdated becomes true for any non-empty list, even when every task was already
        // present, so cluster() runs after each non-empty load. For example, with ids 5 and 7
        // where 5 is already known, only 7 is added and the map is still reclustered. An empty
        // list skips clustering.
        boolean wasUpdated = false;

        for (YMApiTask task : tasks) {
            YesmanLogger.v("MapDev", "map fragment on task load task="+task.id);
            // The id is narrowed to int to match the SparseArray key.
            if (markerMap.get((int) task.id) == null) {
                clusterManager.addItem(task);
                markerMap.put((int) task.id, task);
            }
            wasUpdated = true;
        }
        if (wasUpdated) {
            YesmanLogger.v("MapDev", "wasUpdated clusterManager.cluster()");
            clusterManager.cluster();
        }
        presenter.onUpdateFalse();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The MapView writes into a separate bundle seeded with outState's entries. That bundle is
        // nested under the key onCreateView reads back.
        Bundle mapViewSaveState = new Bundle(outState);
        mapWrapper.onSaveInstanceState(mapViewSaveState);
        outState.putBundle("mapViewSaveState", mapViewSaveState);
        super.onSaveInstanceState(outState);
    }

    /**
     * Intentionally empty; there is no map progress indicator to hide.
     */
    @Override
    public void hideMapProgress() {
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.map = map;
        // The built-in location button and the compass are turned off; the current_location button
        // handles locating instead.
        this.map.getUiSettings().setMyLocationButtonEnabled(false);
        this.map.getUiSettings().setCompassEnabled(false);
        clusterManager = new ClusterManager<>(getActivity(), this.map);
        clusterManager.setRenderer(new TasksRenderer(getActivity(), this.map, clusterManager, this));
        // The cast depends on the TasksRenderer set on the line above.
        this.map.setOnCameraIdleListener((TasksRenderer) clusterManager.getRenderer());
        // Marker taps go to the cluster manager, which dispatches them to the cluster and item
        // listeners below.
        this.map.setOnMarkerClickListener(clusterManager);

        // A single task tap clears the list and opens that task by id. Returning true consumes the
        // tap, so the map's default marker handling does not run.
        clusterManager.setOnClusterItemClickListener(clusterItem -> {
            listAdapter.clear();
            Intent intent = new Intent(requireContext(), TaskViewActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("task_id_map", clusterItem.id);
            startActivity(intent);
            return  true;
        });
        clusterManager.setOnClusterClickListener(cluster -> {
            listAdapter.clear();
            List<YMApiTask> ymApiTaskList = new ArrayList<>(cluster.getItems());
            // Sorts newest first by create_date. For example, dates 10, 30 and 20 become 30, 20,
            // 10.
            Collections.sort(ymApiTaskList, (o1, o2) -> o2.create_date < o1.create_date ? -1 : (o2.create_date == o1.create_date) ? 0 : 1);
            listAdapter.setTasks(ymApiTaskList);
            // When the sheet is not expanded, showBottomSheet sizes it at 320dp per task after the
            // next layout. When it is already expanded, it is resized in place at 150dp per task,
            // capped at the map height. For example, 3 tasks need 450dp, so on a 400dp map the
            // sheet becomes 400dp.
            if (behavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
                showBottomSheet(listAdapter.getItemCount());
            } else {
                // Posted so the height change runs after the current layout pass, when mapWrapper
                // has a measured height.
                lLbottomSheet.post(() -> {
                    mapHeight = mapWrapper.getHeight();
                    int desiredHeight = ymApiTaskList.size() * Dp.toPx(150f);
                    if (desiredHeight < mapHeight)
                        lLbottomSheet.getLayoutParams().height = desiredHeight;
                    else
                        lLbottomSheet.getLayoutParams().height = mapHeight;
                    lLbottomSheet.requestLayout();
                    // Makes the behavior reposition the already expanded sheet for its new height.
                    behavior.onLayoutChild(root, lLbottomSheet, 0);

                });

            }

            return true;
        });
        // Tapping empty map while the sheet is expanded hides the sheet and tells the presenter to
        // stop updating.
        this.map.setOnMapClickListener(latLng -> {
            if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                hideBottomSheet();
                presenter.onPause();
                presenter.onUpdateFalse();

            }
        });
        // Called last, so map and clusterManager exist before the presenter triggers callbacks
        // such as onTasksLoaded or onTasksUpdated.
        presenter.onMapReady();
    }

    @Override
    public void onLoadNewTasks(double latitude, double longitude, double radius) {
        loadTasks(latitude, longitude,radius);
    }

    @Override
    public void onHideBottomSheet() {
        if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            hideBottomSheet();
    }

// камера на метку
    @SuppressLint("MissingPermission")
    @Override
    public void moveCamera(double lat, double lng, float zoom, boolean animation) {
        // Builds a single update holding both the target and the zoom. The animation flag chooses
        // between an animated move and an instant jump.
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), zoom);

        if (animation) {
            map.animateCamera(update);
            map.getCameraPosition();
        } else {
            map.moveCamera(update);
            map.getCameraPosition();

        }
    }

    @Override
    public void moveToDefaultPosition(double latitude, double longitude) {
        // Jumps without animation at MAP_ZOOM.
        moveCamera(latitude, longitude, MAP_ZOOM, false);
    }

    @Override
    public void onLogin() {
        Intent intent = new Intent(getActivity(), LoginActivity.class);
        getActivity().startActivity(intent);
    }

    @Override
    public void onTasksUpdated() {
        // Reloads around the current camera centre, with a radius GeoUtils derives from the
        // current zoom.
        loadTasks(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude,
                GeoUtils.calculateRadius(map.getCameraPosition().zoom));
    }

    @Override
    public void onGetLocation(Location location) {
        // A null location is ignored, so the marker and camera stay as they are.
        if (location != null) {
            // The location is sent to the presenter only for a logged-in user; the marker is shown
            // either way.
            if (YMSdk.isLoggedIn()) {

                presenter.onSaveLocation(location);
            }
            MarkerOptions markerOptions = new MarkerOptions();
            // Scales the drawable's bitmap to a square of ICON_SIZE dp; at density 2.0 that is 56
            // by 56 pixels. The cast requires the drawable to be a BitmapDrawable.
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(
                    ((BitmapDrawable) getResources().getDrawable(R.drawable.notification_copy)).getBitmap(),
                    dpToPx(ICON_SIZE), dpToPx(ICON_SIZE), false)));
            markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
            // Kept so the click handler can remove it. Each call replaces the previous marker.
            if (currentLocationMarker != null)
                currentLocationMarker.remove();
            currentLocationMarker = map.addMarker(markerOptions);
            moveCamera(location.getLatitude(), location.getLongitude(), MAP_ZOOM, false);
        }
    }

    @Override
    public void onFilterComplete(boolean isChanged) {
        if (isChanged) {
            // Cluster items, markerMap and all map overlays are cleared together. If markerMap
            // kept its ids, onTasksLoaded would skip those tasks on the reload. map.clear also
            // removes the location marker.
            clusterManager.clearItems();
            markerMap.clear();
            map.clear();
            loadTasks(map.getCameraPosition().target.latitude, map.getCameraPosition().target.longitude,
                    GeoUtils.calculateRadius(map.getCameraPosition().zoom));
        }
    }

    public boolean isSheetVisible() {
        // Only the expanded state counts; a hidden, collapsed or dragging sheet gives false.
        return behavior.getState() == BottomSheetBehavior.STATE_EXPANDED;
    }





    public void hideBottomSheet() {
        // With a peek height of 0, hiding leaves no part of the sheet on screen.
        behavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    @TargetApi(21)
    public void setupStatusBarColor() {
        // Window status bar colouring requires API 21, so older devices keep the default.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = getActivity().getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(ContextCompat.getColor(getContext(), R.color.transparent_half));
    }

    public void load() {
        // Same reload as onTasksUpdated, but routed through onLoadNewTasks.
        CameraPosition position = map.getCameraPosition();
        double radius = GeoUtils.calculateRadius(position.zoom);
        onLoadNewTasks(position.target.latitude, position.target.longitude, radius);

    }

    private void initView(View view) {
        mapWrapper = view.findViewById(R.id.map_wrapper);
        currentLocation = view.findViewById(R.id.current_location);
        fabFilter = view.findViewById(R.id.fabFilter);
        bottomSheetList = view.findViewById(R.id.bottom_sheet_list);
        lLbottomSheet = view.findViewById(R.id.bottom_sheet);
        fabAddTask = view.findViewById(R.id.fab_add_task);
        CardView filterCard = view.findViewById(R.id.filter_card);
        RevealFrameLayout filterContainer = view.findViewById(R.id.filterContainer);
        root =  (CoordinatorLayout) view.findViewById(R.id.root);
        // The view has not been laid out yet, so this is 0. The usable height is read later from
        // mapWrapper inside the layout callbacks.
        mapHeight = view.getHeight();

        // The MapView's lifecycle is forwarded by hand; it is created from the saved bundle and
        // resumed at once.
        mapWrapper.onCreate(mapViewSavedInstanceState);
        mapWrapper.onResume();

        // The filter panel is toggled by fabFilter and reports back through onFilterComplete.
        filterWrapper = new FilterDialogWrapper(filterContainer, filterCard, true);
        filterWrapper.setToggleButton(fabFilter);
        filterWrapper.setCompletionListener(this);
    }

    @SuppressWarnings("ConstantConditions")
    private void initBottomSheet() {
        bottomSheetList.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        bottomSheetList.setAdapter(listAdapter);
        behavior = BottomSheetBehavior.from(lLbottomSheet);
        // A peek height of 0 means the collapsed state shows nothing.
        behavior.setPeekHeight(0);
        behavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            // Tracks whether the user is dragging. Expanding after a drag only clears the flag,
            // while an expansion set from code hides the three buttons. For example, DRAGGING then
            // EXPANDED leaves the buttons visible, but setState(EXPANDED) hides them.
            boolean isDragging = false;



            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) bottomSheetList.getLayoutManager();
                switch (newState) {
                    case BottomSheetBehavior.STATE_DRAGGING:
                        isDragging = true;
                        break;
                    case BottomSheetBehavior.STATE_EXPANDED:
                        if (isDragging) {
                            isDragging = false;
                        } else {
                            currentLocation.hide();
                            fabAddTask.hide();
                            fabFilter.hide();

                            lLbottomSheet.requestLayout();

                        }
                        break;
                    // Collapsing or hiding brings the buttons back and scrolls the list to the
                    // top, so the next opening starts at the first task.
                    case BottomSheetBehavior.STATE_COLLAPSED:
                        currentLocation.show();
                        fabAddTask.show();
                        fabFilter.show();
                        isDragging = false;
                        if (layoutManager != null)
                            layoutManager.scrollToPositionWithOffset(0, 0);
                        break;
                    case BottomSheetBehavior.STATE_HIDDEN:
                        currentLocation.show();
                        fabAddTask.show();
                        fabFilter.show();
                        if (layoutManager != null)
                            layoutManager.scrollToPositionWithOffset(0, 0);
                        break;
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    private void addListeners() {
        currentLocation.setOnClickListener(this);
        fabFilter.setOnClickListener(v -> filterWrapper.show());
        fabAddTask.setOnClickListener(v -> {
            if (YMSdk.isLoggedIn()) {
                Intent intent = new Intent(getActivity(), TaskCategoryActivity.class);
                // Opens task creation for result with request code 444.
                startActivityForResult(intent, 444);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                // A logged-out user is sent to login with the task stack cleared. The extra
                // "next_activity" is set to "create_task".
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("next_activity", "create_task");
                startActivity(intent);
            }
        });
        // The map arrives asynchronously in onMapReady.
        mapWrapper.getMapAsync(MapFragment.this);
    }

    private void showBottomSheet(int count) {
        // Waits for a global layout so mapWrapper has a real height. The listener removes itself,
        // so it runs only once.
        mapWrapper.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mapWrapper.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int height = mapWrapper.getHeight();
                // At 320dp per task, a list shorter than the map gets its exact height, and a
                // longer one fills the parent. For example, 2 tasks at density 2 need 1280px,
                // which fits a 1500px map.
                int desiredHeight = count * Dp.toPx(320f);
                if (desiredHeight < height)
                    lLbottomSheet.getLayoutParams().height = desiredHeight;
                else
                    lLbottomSheet.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                lLbottomSheet.requestLayout();
                // A sheet that is already expanded must be laid out again for its new height. The
                // setState call then expands it, and the callback hides the buttons.
                if (behavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
                    behavior.onLayoutChild(root, lLbottomSheet, 0);
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }

    private void loadTasks(double latitude, double longitude, double radius) {
        // Reclusters the current items before the presenter starts the new request.
        clusterManager.cluster();
        presenter.onUpdateTrue();
       presenter.loadTasks(latitude, longitude,radius);
    }

    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display density and truncates. For example, 28dp at density 2.625 gives
        // 73.5, which becomes 73px.
        return (int) (dp * displayMetrics.density);
    }


    private void removeTask(int id) {
        // Drops the task from markerMap and the cluster manager together, then reclusters so the
        // marker disappears from the map.
        YMApiTask task = markerMap.get(id);
        markerMap.remove(id);
        clusterManager.removeItem(task);
        clusterManager.cluster();
    }


}
