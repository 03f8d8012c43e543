/*
 * Drives the map screen: it gets one usable location fix, centres the camera, and loads tasks near
 * a point from the API. Each successful search response is stored raw under the "map_tasks"
 * preference. That copy is shown when the network call fails and when the map opens with a stored
 * response. Loaded tasks are filtered by enabled category, saved locally, and announced to the
 * list screens through EventBus reload events. The view must call onViewCreated first (location
 * updates and EventBus registration), then onMapReady, with onResume and onPause bracketing when
 * "my_tasks_map" reloads may reach the view. The presenter also uploads the user's location,
 * mirrors it into the local Realm user record, and logs out when the server denies permission.
 */
package de.telvador.presentation.mvp.main.main_map;

import android.location.Location;
import android.util.Log;

import com.arellomobile.mvp.MvpPresenter;
import com.google.android.gms.location.LocationRequest;
import com.patloew.rxlocation.RxLocation;

import de.telvador.data.entity.UserEntity;
import de.telvador.data.model.EventReload;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.api.YMResponse;
import de.telvador.data.net.sdk.api.model.YMApiCategory;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.domain.DataManager;
import de.telvador.domain.FilterManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.domain.interactor.SaveTasks;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.utils.GeoUtils;
import de.telvador.presentation.ui.utils.PermissionsUtils;

import io.reactivex.disposables.Disposable;
import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MapPresenter extends MvpPresenter<MainMapView> {
    /**
     * In-flight task search; each loadTasks call cancels the previous one so only the newest
     * response reaches the view.
     */
    private Subscription loadTaskSubscription;
    /**
     * Location update stream; it is disposed after the first accepted fix, on a repeated
     * onViewCreated, or in onDestroy.
     */
    private Disposable locationDisposable;
    /**
     * Last location upload; onSaveLocation cancels it before sending a new one.
     */
    private YMRequest updateLocation;
    /**
     * Best known position, filled by the live fix, then by the cached location, then by GeoUtils
     * in onMapReady.
     */
    private Location lastLocation = null;
    /**
     * isResumed and needReloadTasks work together: a reload that arrives while paused sets the
     * flag, and onResume delivers it once.
     */
    private boolean isResumed = false;
    private boolean isupdate = false;
    private boolean needReloadTasks = false;

    private RxLocation rxLocation = new RxLocation(YesmanApplication.context);


    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (loadTaskSubscription != null && !loadTaskSubscription.isUnsubscribed())
            loadTaskSubscription.unsubscribe();
        // no location subscription exists when the permission was not granted
        if (locationDisposable != null)
            locationDisposable.dispose();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventReload event) {
        // Other event types are ignored here. Several events received while paused collapse into a
        // single onTasksUpdated on resume.
        if (event.getType().equals("my_tasks_map")) {
            YesmanLogger.v("Nata", "MapPrezenter  Event my_tasks_map");
            YesmanLogger.v("Nata", "MapPrezenter  Event my_tasks_map isResumed = " + isResumed + " isupdate = " + isupdate);
            if (isResumed) {
                YesmanLogger.v("Nata", "MapPrezenter  Event my_tasks_map  isResumed onTasksUpdated");
                getViewState().onTasksUpdated();
            } else {
                needReloadTasks = true;
            }

        }

    }

    public void onViewCreated() {
        // Without fine-location permission no updates start, so onMapReady must fall back to the
        // cached or GeoUtils location.
        if (PermissionsUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
            LocationRequest locationRequest = LocationRequest.create()
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setInterval(100);
            if (locationDisposable != null)
                locationDisposable.dispose();
            locationDisposable = rxLocation.location().updates(locationRequest)
                    .subscribe(location -> {
                        // A fix is accepted unless both coordinates are exactly 0. A fix at
                        // (0, 0) is skipped, and updates keep running.
                        if (location != null && !(location.getLongitude() == 0 && location.getLatitude() == 0)) {
                            this.lastLocation = location;
                            // Stops updates after the first good fix, so lastLocation is set at
                            // most once per onViewCreated.
                            locationDisposable.dispose();
                        }
                    }, throwable -> {
                        throwable.printStackTrace();
                    });
        }
        // Guarded because greenrobot EventBus throws if the same subscriber registers twice, and
        // onViewCreated may run again.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    public void onMapReady() {
        // Fallback order: live fix, then the DataManager cached location, then GeoUtils if the
        // position is still null or exactly (0, 0).
        if (lastLocation == null) {
            Location position = DataManager.getInstance().getLastCachedLocation();
            lastLocation = position;
        }
        if (lastLocation == null || (lastLocation.getLatitude() == 0 && lastLocation.getLongitude() == 0)) {
            lastLocation = new Location("");
            lastLocation = GeoUtils.checkLastLocation();
        }
        // A non-empty stored "map_tasks" response means tasks were found before. The camera goes
        // to the default position and the cached tasks are shown. Otherwise the camera moves to
        // lastLocation at zoom 12 with false as the last argument, where onGetLastLocation passes
        // true.
        if (DataManager.getInstance().getStringFromPreferences("map_tasks").length() > 0) {
            getViewState().moveToDefaultPosition(lastLocation.getLatitude(), lastLocation.getLongitude());
            loadCachedTasks();
        } else {
            getViewState().moveCamera(lastLocation.getLatitude(), lastLocation.getLongitude(), 12f, false);
        }
    }

    public void onResume() {
        // Consumes a reload deferred by onEvent while the screen was paused.
        isResumed = true;
        if (needReloadTasks) {
            needReloadTasks = false;
            getViewState().onTasksUpdated();
        }
    }

    public void onUpdateFalse() {
        isupdate = false;
        YesmanLogger.v("Nata", " Map Prezenter isupdate " + isupdate);
    }

    public void onUpdateTrue() {
        isupdate = true;
        YesmanLogger.v("Nata", " Map Prezenter isupdate " + isupdate);
    }

    public void onPause() {
        isResumed = false;
    }

    /**
     * Reads the stored response on the io scheduler. The parsing in map runs on the main thread,
     * because observeOn comes before it. Bad JSON or a stored {"status":false} yields an empty
     * list, and that list is still passed to onTasksLoaded.
     */
    private void loadCachedTasks() {
        Observable.fromCallable(() -> {
            return DataManager.getInstance().getStringFromPreferences("map_tasks");
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(s -> {
                    List<YMApiTask> list = new ArrayList<>();
                    try {
                        JSONObject json = new JSONObject(s);
                        if (json.optBoolean("status")) {
                            list.addAll(mapTasks(json.optJSONArray("data")));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    YesmanLogger.v("Nata", "loadCachedTasks map size = " + list.size());
                    return list;
                })
                .subscribe(list -> {
                    getViewState().onTasksLoaded(list);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * The radius is truncated to int for the "distance" parameter, for example 1500.9 becomes
     * 1500.
     */
    public void loadTasks(double latitude, double longitude, double radius) {
        if (loadTaskSubscription != null && !loadTaskSubscription.isUnsubscribed())
            loadTaskSubscription.unsubscribe();
        loadTaskSubscription = YMApi.tasks().find(YMParameters.from("lat", latitude, "lon", longitude, "distance", (int) radius))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(response -> {
                    List<YMApiTask> list = new ArrayList<>();
                    YesmanLogger.v("Nata", "");
                    // Only a response with status true is mapped and cached. The whole raw JSON is
                    // stored, so the category filter is applied again each time the cache is read.
                    if (response.json.optBoolean("status")) {
                        list.addAll(mapTasks(response.json.optJSONArray("data")));
                        DataManager.getInstance().stringToPreferences("map_tasks", response.json.toString());
                    }
                    YesmanLogger.v("Nata", " Map Prezenter loadTasks map onLine complite size = " + list.size());
                    return list;
                })
                .subscribe((List<YMApiTask> tasks) -> {
                    getViewState().hideMapProgress();
                    getViewState().onTasksLoaded(tasks);
                    // Saves the filtered tasks locally and then posts "my_tasks_list" and
                    // "my_works_list" so the list screens reload from the store. Save errors are
                    // dropped.
                    new SaveTasks(false, tasks).execute().subscribe(task_list -> {
                        YesmanLogger.v("Nata", " Map Prezenter loadTasks SaveTasks EventReload my_tasks_list ");
                        EventBus.getDefault().post(new EventReload("my_tasks_list"));
                        YesmanLogger.v("Nata", " Map Prezenter loadTasks SaveTasks EventReload my_works_list ");
                        EventBus.getDefault().post(new EventReload("my_works_list"));
                    }, throwable -> {

                    });
                }, throwable -> {
                    // On network failure the last stored response is shown instead, and the
                    // progress indicator is still hidden.
                    loadCachedTasks();
                    getViewState().hideMapProgress();
                    throwable.printStackTrace();
                });

    }

    /**
     * Returns an empty list for a null or empty array. It keeps only tasks whose category id, cast
     * to int, is enabled in FilterManager.
     */
    private List<YMApiTask> mapTasks(JSONArray jsonArray) {
        List<YMApiTask> list = new ArrayList<>();
        if (jsonArray != null && jsonArray.length() > 0)
            for (int i = 0; i < jsonArray.length(); i++) {
                YMApiTask tempTask = new YMApiTask(jsonArray.optJSONObject(i));
                if (FilterManager.getInstance().isCategoryEnabled((int) ((YMApiCategory) tempTask.category).id))
                    list.add(tempTask);
            }
        return list;
    }

    /**
     * Hands the provider's last known location straight to the view without changing lastLocation.
     */
    public void onMyLocationClicked() {
        rxLocation.location().lastLocation()
                .subscribe(location -> {
                    getViewState().onGetLocation(location);
                }, throwable -> {
                    throwable.printStackTrace();
                });
    }

    /**
     * Replaces lastLocation only with a non-null result, then animates the camera to it. If both
     * are null, nothing moves.
     */
    public void onGetLastLocation() {
        GeoUtils.getLastLocation()
                .subscribe(location -> {
                    if (location != null)
                        lastLocation = location;
                    if (lastLocation != null)
                        getViewState().moveCamera(lastLocation.getLatitude(), lastLocation.getLongitude(), 12f, true);
                }, e -> {
                    e.printStackTrace();

                });
    }

    /**
     * Uploads the coordinates and writes them to the local user record right away. The local write
     * does not wait for the request outcome.
     */
    public void onSaveLocation(Location location) {
        if (updateLocation != null) updateLocation.cancel();
        YMParameters params = YMParameters.from(
                "lat", location.getLatitude(),
                "lon", location.getLongitude()
        );
        updateLocation = YMApi.users().updateLocation(params);
        updateLocation.executeWithListener(new YMRequest.YMRequestListener() {

            @Override
            public void onComplete(YMResponse response) {
                super.onComplete(response);
            }

            @Override
            public void onError(YMError error) {
                super.onError(error);
                if(error.errorCode.equals("YM_API_ERROR")){
                    String code = error.apiError.errorCode;
                    // A null server code is mapped to "" because a switch on a null String throws
                    // NullPointerException.
                    switch (code == null ? "" : code) {
                        case "USER_HAS_NOT_PERMISSION":
                            Log.d("NOT_PERMISSION", "map");

                            // A USER_HAS_NOT_PERMISSION reply forces a full logout back to the
                            // login screen.
                            MapPresenter.this.logout();
                            break;
                    }
                }
            }
        });

        // The Realm update needs the current token for the user id. Without a token only the
        // network request is made.
        if (YMAccessToken.currentToken() != null) {
            Realm realm = Realm.getDefaultInstance();
            realm.executeTransaction(r -> {
                UserEntity userEntity = r.where(UserEntity.class).equalTo("id", Integer.valueOf(YMAccessToken.currentToken().userId)).findFirst();
                if (userEntity != null) {
                    userEntity.setLatitude(location.getLatitude());
                    userEntity.setLongitude(location.getLongitude());
                }
            });
            // executeTransaction runs synchronously, so the Realm instance can be closed right
            // after it.
            realm.close();
        }
    }

    /**
     * The server logout is sent with the FCM device token and removeFromAll false. Success and
     * failure both clear the local session and send the view to login, so the user always ends up
     * logged out locally.
     */
    public void logout() {
        YMApi.users().logout(YMParameters.from("removeFromAll", false, "deviceToken", DataManager.getInstance().getFcmToken()))
                .asObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        ymResponse -> { YMSdk.logout(); getViewState().onLogin(); },
                        throwable -> { YMSdk.logout(); getViewState().onLogin(); }
                );
    }
}
