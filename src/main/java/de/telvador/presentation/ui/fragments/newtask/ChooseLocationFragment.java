/*
 * Lets the user pick a task location on a map, either by panning the map under a fixed category
 * marker or by typing an address that gets suggestions, and hands the chosen point to the hosting
 * task-creation activity. The starting point comes from the fragment arguments, otherwise from the
 * device's last location after a permission check, otherwise from cached locations. Whenever the
 * camera stops, its centre becomes lastKnownPosition and is looked up as an address string for the
 * address field. Each text change in that field is debounced and turned into a dropdown of
 * predictions. The Next button forwards lastKnownPosition to step 3.
 */
package de.telvador.presentation.ui.fragments.newtask;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.telvador.R;
import de.telvador.domain.DataManager;
import de.telvador.presentation.ui.activity.newtask.CreateTaskBaseActivity;
import de.telvador.presentation.ui.utils.GeoUtils;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.PermissionsUtils;
import de.telvador.presentation.ui.widget.XRelativeLayout;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ChooseLocationFragment extends Fragment implements OnMapReadyCallback, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Argument keys for a preset position. A missing key reads as 0.0, and extractData treats a
     * point at exactly 0,0 as no preset.
     */
    public static final String LATITUDE = "lat";
    public static final String LONGITUDE = "lon";

    @BindView(R.id.btn_navigate_to)
    ImageView btnNavigateTo;
    @BindView(R.id.input_address)
    AutoCompleteTextView inputAddress;
    @BindView(R.id.map)
    MapView map;
    @BindView(R.id.map_marker)
    ImageView mapMarker;
    @BindView(R.id.btn_next)
    TextView btnNext;
    @BindView(R.id.map_root)
    XRelativeLayout mapRoot;
    @BindView(R.id.btn_next_wrapper)
    FrameLayout btnNextWrapper;

    private Unbinder unbinder;
    private ArrayAdapter<String> addressAdapter;
    private GoogleMap mGoogleMap;
    /**
     * The chosen point, set from the arguments, from a device or cached location, and then by
     * every camera idle event. While it is null, onNext shows an alert instead of advancing.
     */
    private LatLng lastKnownPosition;
    /**
     * Updated by mapRoot's keyboard listener; hideKeyboard does nothing while it is false.
     */
    private boolean isKeyboardShown = false;
    // false right after a programmatic camera move, so the next idle event skips the address lookup
    private AtomicBoolean cameraEnabled = new AtomicBoolean(true);
    /**
     * The pending address lookup from the last camera idle event. It is cancelled before a new one
     * starts, so an older, slower result cannot overwrite a newer one.
     */
    private Subscription addressSubscriber;
    /**
     * Receives every text change of the address field, including text set in code, and feeds the
     * debounced prediction pipeline.
     */
    private PublishSubject onAddressChangedSubject = PublishSubject.create();
    private CompositeDisposable compositeDisposable = new CompositeDisposable();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ct_choose_location, container, false);
        unbinder = ButterKnife.bind(this, v);
        // Views are set up, listeners attached and the debounce pipeline subscribed before
        // extractData runs. The address text that extractData or checkLastLocation sets therefore
        // already reaches the watcher, and a prediction lookup follows one second later.
        initViews(savedInstanceState);
        addListeners();
        addElementsToDebounce();
        extractData();
        return mapRoot;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The map instance arrives later in onMapReady. Until then mGoogleMap is null, and the
        // position setters only record lastKnownPosition.
        map.getMapAsync(this);
        map.requestFocus();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView must be told of its host's lifecycle. Resume and pause are passed on here,
        // create in initViews and destroy in onDestroyView.
        map.onResume();
    }

    @Override
    public void onPause() {
        map.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Must run before unbind, which sets the map field to null. The lookups still pending
        // would write to the unbound views, so they end here; onCreateView starts them again.
        map.onDestroy();
        if (addressSubscriber != null) {
            addressSubscriber.unsubscribe();
        }
        compositeDisposable.clear();
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mGoogleMap.setMyLocationEnabled(false);
        mGoogleMap.getUiSettings().setCompassEnabled(false);
        mGoogleMap.getUiSettings().setMapToolbarEnabled(false);
        // Applies a position chosen before the map was ready, with 0,0 counting as unset. The flag
        // is cleared first so that the idle event of this move does not replace the address
        // already shown.
        if (lastKnownPosition != null && (lastKnownPosition.longitude != 0 || lastKnownPosition.latitude != 0)) {
            cameraEnabled.set(false);
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(lastKnownPosition));
        }
        // Runs when the camera stops after any move, by the user or by code. A user pan ends, the
        // flag is true, the lookup runs on an io thread and the result is written to the field on
        // the main thread. A programmatic move ends, the flag is false, no lookup runs and the
        // flag is set back to true, so the next pan fetches again.
        mGoogleMap.setOnCameraIdleListener(() -> {
            lastKnownPosition = mGoogleMap.getCameraPosition().target;
            if (addressSubscriber != null && !addressSubscriber.isUnsubscribed()) {
                addressSubscriber.unsubscribe();
            }
            if (cameraEnabled.get()) {
                addressSubscriber = Observable.just(lastKnownPosition)
                        .map(lng -> GeoUtils.fetchAddressBy(getContext(), lng.latitude, lng.longitude))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(String address) {
                                // Setting the text also fires the text watcher, so a camera stop
                                // is followed by a prediction lookup for the new address.
                                inputAddress.setText(address);
                                inputAddress.setSelection(address.length());
                            }
                        });
            } else {
                cameraEnabled.set(true);
            }
        });
    }

    /**
     * Without fine location permission, it requests fine and coarse permission and calls itself
     * again on grant, which checks the fine permission once more. A refusal falls back to
     * moveToDefaultLocation.
     */
    private void checkLastLocation() {
        if (PermissionsUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            GeoUtils.getLastLocation().subscribe(location -> {
                // A missing fix, or one at exactly 0,0, counts as no location.
                if (location == null || (location.getLongitude() == 0 && location.getLatitude() == 0)) {
                    moveToDefaultLocation();
                } else {
                    lastKnownPosition = new LatLng(location.getLatitude(), location.getLongitude());
                    String fetchedAddress = GeoUtils.fetchAddressBy(getContext(), lastKnownPosition.latitude, lastKnownPosition.longitude);
                    inputAddress.setText(fetchedAddress);
                    // Cleared before the move so the resulting idle event keeps the address set
                    // above. A map not ready yet takes the position in onMapReady.
                    cameraEnabled.set(false);
                    if (mGoogleMap != null) {
                        mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(lastKnownPosition));
                    }
                }
            }, Throwable::printStackTrace);
        } else {
            RxPermissions.getInstance(getActivity())
                    .request(Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(granted -> {
                        if (granted) {
                            checkLastLocation();
                        } else {
                            moveToDefaultLocation();
                        }
                    });
        }

    }

    /**
     * Falls back first to GeoUtils.onGetLocation and then to DataManager's cached location. It
     * sets the address and camera the way checkLastLocation does, then tells the user that the
     * location is unavailable.
     */
    private void moveToDefaultLocation() {
        Location lastCachedLocation = GeoUtils.onGetLocation();
        if (lastCachedLocation != null) {
            lastKnownPosition = new LatLng(lastCachedLocation.getLatitude(), lastCachedLocation.getLongitude());
        } else {
            Location defaultLoc = DataManager.getInstance().getLastCachedLocation();
            lastKnownPosition = new LatLng(defaultLoc.getLatitude(), defaultLoc.getLongitude());
        }
        String fetchedAddress = GeoUtils.fetchAddressBy(getContext(), lastKnownPosition.latitude, lastKnownPosition.longitude);
        inputAddress.setText(fetchedAddress);
        cameraEnabled.set(false);
        if (mGoogleMap != null) {
            mGoogleMap.moveCamera(CameraUpdateFactory.newLatLng(lastKnownPosition));
        }
        if(getActivity() != null){
            ((CreateTaskBaseActivity)getActivity()).showAlert(getString(R.string.location_unavailable), getString(R.string.location_request_lable));
        }
    }

    private void initViews(Bundle savedInstanceState) {
        // The marker image follows the task category held by the hosting activity, which must be a
        // CreateTaskBaseActivity or the cast fails.
        mapMarker.setImageResource(Global.getDrawableCatMarker((int) ((CreateTaskBaseActivity) getActivity()).getTaskCategoryId()));
        inputAddress.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputAddress.setRawInputType(InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_CLASS_TEXT);
        // Must run before getMapAsync in onViewCreated, because MapView needs its onCreate call
        // first.
        map.onCreate(savedInstanceState);
        // Keeps the soft keyboard closed when the screen opens, even though the address field can
        // take focus.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void addListeners() {
        btnNext.setOnClickListener(v -> onNext());
        mapRoot.setOnKeyboardStateListener(showing -> isKeyboardShown = showing);
        // Returning true consumes the key action after hiding the keyboard; every other action
        // gets default handling.
        inputAddress.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE && event != null && event.getAction() == KeyEvent.KEYCODE_ENTER) {
                hideKeyboard();
                return true;
            }
            return false;
        });

        // Holds the current predictions for the dropdown; showAddressPredictions replaces its
        // contents.
        addressAdapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_dropdown_item_1line);
        inputAddress.setAdapter(addressAdapter);
        inputAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onAddressChangedSubject.onNext(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Only the last text in a one-second quiet period is looked up, off the main thread, and the
     * predictions are shown on the main thread. An error is logged and ends this subscription, so
     * later text gets no predictions until onCreateView subscribes again. onDestroyView disposes
     * it.
     */
    private void addElementsToDebounce() {
        compositeDisposable.add(onAddressChangedSubject
                .debounce(1, TimeUnit.SECONDS)
                .map(o -> onAddressChanged(o.toString()))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(o -> showAddressPredictions((List<String>) o),
                        o -> Log.e(ChooseLocationFragment.this.getClass().getSimpleName(), o.toString())));
    }

    /**
     * Passes the current point along with the typed text. The point may be null before any
     * position is known.
     */
    private List<String> onAddressChanged(String address) {
        return GeoUtils.getPredictionsAddress(address, lastKnownPosition);
    }

    private void showAddressPredictions(List<String> addressPredictions) {
        // A null result leaves the previous suggestions in place.
        if (addressPredictions != null) {
            addressAdapter.clear();
            addressAdapter.addAll(addressPredictions);
            inputAddress.showDropDown();
        }
    }

    /**
     * Uses the position passed in the arguments when it is present and not 0,0. For example, lat
     * 52.5 and lon 13.4 set lastKnownPosition and the address now, and the camera in onMapReady.
     * Otherwise the device location path runs.
     */
    private void extractData() {
        Bundle data = getArguments();
        if (data != null) {
            double latitude = data.getDouble(LATITUDE);
            double longitude = data.getDouble(LONGITUDE);
            if (latitude != 0 || longitude != 0) {
                lastKnownPosition = new LatLng(latitude, longitude);
                String fetchedAddress = GeoUtils.fetchAddressBy(getContext(), lastKnownPosition.latitude, lastKnownPosition.longitude);
                inputAddress.setText(fetchedAddress);
            } else {
                checkLastLocation();
            }
        } else {
            checkLastLocation();
        }
    }


    private void hideKeyboard() {
        // Acts only when the layout has reported the keyboard open and the fragment is attached.
        // The window token of the focused view is needed to hide the keyboard.
        if (isKeyboardShown && getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (getActivity().getCurrentFocus() != null && imm != null) {
                imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), 0);
            }
        }
    }

    /**
     * Advances the host to step 3 with the current point, or shows the same alert as
     * moveToDefaultLocation when no point is known yet.
     */
    private void onNext() {
        hideKeyboard();
        if(getActivity() != null) {
            if (lastKnownPosition != null) {
                ((CreateTaskBaseActivity) getActivity()).setLocation(lastKnownPosition);
                ((CreateTaskBaseActivity) getActivity()).showStep(3);
            } else {
                ((CreateTaskBaseActivity) getActivity()).showAlert(getString(R.string.location_unavailable), getString(R.string.location_request_lable));
            }
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}
