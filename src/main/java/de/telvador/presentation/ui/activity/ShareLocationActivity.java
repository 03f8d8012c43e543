package de.telvador.presentation.ui.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;

import de.telvador.R;
import de.telvador.domain.DataManager;
import de.telvador.presentation.ui.utils.GeoUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Picks a place to send in the chat. The map starts at the device's location (or the last cached
 * one) and the place is the point under the fixed marker in the middle. "Send" returns it as the
 * doubles "lat" and "lon" with RESULT_OK.
 */
public class ShareLocationActivity extends AppCompatActivity implements OnMapReadyCallback {

    private static final float START_ZOOM = 15f;
    private static final String KEY_POSITION = "share_location_position";

    private MapView map;
    private TextView addressView;

    private GoogleMap googleMap;
    /**
     * Set before the map is ready, so "Send" has a place even if the map never loads.
     */
    private LatLng position;
    private Subscription addressSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_location);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.share_location_title);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        addressView = findViewById(R.id.share_location_address);
        Button sendBtn = findViewById(R.id.share_location_send);
        sendBtn.setOnClickListener(v -> onSend());

        // getLastCachedLocation asks the device first, then the own profile, then a default.
        Location start = DataManager.getInstance().getLastCachedLocation();
        position = new LatLng(start.getLatitude(), start.getLongitude());
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_POSITION)) {
            position = savedInstanceState.getParcelable(KEY_POSITION);
        }
        showAddress(position);

        map = findViewById(R.id.share_location_map);
        map.onCreate(savedInstanceState);
        map.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, START_ZOOM));
        // Each stop of the camera makes its centre the place to send.
        googleMap.setOnCameraIdleListener(() -> {
            position = this.googleMap.getCameraPosition().target;
            showAddress(position);
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*The MapView gets the lifecycle events only when they are forwarded by hand*/

    @Override
    protected void onStart() {
        super.onStart();
        map.onStart();
    }

    @Override
    protected void onStop() {
        map.onStop();
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        map.onResume();
    }

    @Override
    protected void onPause() {
        map.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (addressSubscription != null && !addressSubscription.isUnsubscribed()) {
            addressSubscription.unsubscribe();
        }
        map.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        map.onLowMemory();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_POSITION, position);
        map.onSaveInstanceState(outState);
    }

    private void onSend() {
        Intent data = new Intent();
        data.putExtra("lat", position.latitude);
        data.putExtra("lon", position.longitude);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * The geocoder blocks, so it runs on the io scheduler; a newer place cancels the older lookup.
     */
    private void showAddress(LatLng place) {
        if (addressSubscription != null && !addressSubscription.isUnsubscribed()) {
            addressSubscription.unsubscribe();
        }
        addressSubscription = Observable.fromCallable(() -> GeoUtils.fetchAddressBy(this, place.latitude, place.longitude))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(address -> addressView.setText(address), Throwable::printStackTrace);
    }
}
