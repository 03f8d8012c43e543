/*
 * Turns coordinates into display strings through the platform Geocoder (street with house part,
 * city, country code), fetches address autocomplete suggestions from the Places SDK biased to a
 * box around a point, reads the Maps key from manifest metadata, and resolves the device position.
 * Position lookup chains several sources: onGetLocation reads the last fixes from LocationManager,
 * getLastLocation asks the fused provider first and falls back to onGetLocation and then to the
 * DataManager cache, and checkLastLocation wraps both with a fixed default and a permission
 * request that re-enters it once granted. The static userLocation is overwritten on each
 * getLastLocation subscription.
 */
package de.telvador.presentation.ui.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.model.TypeFilter;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.tbruyelle.rxpermissions.RxPermissions;

import de.telvador.domain.DataManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.presentation.YesmanApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Observable;

public class GeoUtils {

    /**
     * Last position resolved by getLastLocation; each subscription resets it and the completion
     * listener replaces it, so it reflects only the most recent run.
     */
    private static Location userLocation = null;

    /**
     * Thoroughfare or feature value the geocoder may return for a road without a name; the fetch
     * methods treat it as no street and fall back to the sub-locality.
     */
    private final static String EMPTY_VALUE = "Unnamed Road";
    /**
     * Span handed to getFullText so the prediction text carries no highlighting; any span is
     * dropped anyway when the text is turned into a String.
     */
    private static final CharacterStyle STYLE_NORMAL = new StyleSpan(Typeface.NORMAL);


    /**
     * Builds "street feature, city" from the first geocoder match, or an empty string when there
     * is no match, no thoroughfare, or the lookup throws.
     */
    public static String fetchAddressBy(Context context, double latitude, double longitude) {
        // Address found using the Geocoder.
        StringBuilder result = new StringBuilder();
        // The default locale makes the geocoder return names in the device language.
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Using getFromLocation() returns an array of Addresses for the area
            //immediately surrounding the given latitude and longitude.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                String street = address.getThoroughfare();
                String city = address.getLocality();
                String subStreet = address.getFeatureName();

                // Without a thoroughfare the city is not used either, so a match with only a
                // locality still yields an empty string.
                if (TextUtils.isEmpty(street)) return result.toString();

                // A placeholder road name is replaced by the sub-locality when one exists; the
                // feature name is skipped in that case.
                if (street.equals(EMPTY_VALUE)) {
                    if (address.getSubLocality() != null) {
                        result.append(address.getSubLocality());
                    }
                } else {
                    result.append(street);
                    // Example: thoroughfare "Main St", feature "12", locality "Springfield" gives
                    // "Main St 12, Springfield"; with the placeholder as feature it gives "Main
                    // St, Springfield".
                    if (!TextUtils.isEmpty(subStreet) && !subStreet.equals(EMPTY_VALUE)) {
                        result.append(" ");
                        result.append(subStreet);
                    }
                }

                if (!TextUtils.isEmpty(city)) {
                    // The comma is added only when something precedes the city, so a placeholder
                    // road with no sub-locality yields just the city.
                    if (result.length() > 0) result.append(", ");
                    result.append(city);
                }
            }
        } catch (Exception e) {
        }


        // Any exception from the lookup is swallowed and whatever was appended before it is
        // returned.
        return result.toString();
    }

    /**
     * Same street rules as fetchAddressBy without the city, but null rather than an empty string
     * when nothing is found or the lookup throws.
     */
    public static String fetchStreetBy(Context context, double latitude, double longitude) {
        String result = null;
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Using getFromLocation() returns an array of Addresses for the area
            //immediately surrounding the given latitude and longitude.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                String street = address.getThoroughfare();
                String subStreet = address.getFeatureName();

                if (TextUtils.isEmpty(street)) return null;

                if (street.equals(EMPTY_VALUE)) {
                    if (address.getSubLocality() != null) {
                        result = address.getSubLocality();
                    }
                } else {
                    result = street;
                    if (!TextUtils.isEmpty(subStreet) && !subStreet.equals(EMPTY_VALUE)) {
                        result = result + " " + subStreet;
                    }
                }
            }
        } catch (Exception e) {
        }


        return result;
    }

    /**
     * Returns the locality of the first geocoder match, or null when there is no match, the
     * locality is empty, or the lookup throws.
     */
    public static String fetchCityBy(Context context, double latitude, double longitude) {
        String result = null;

        StringBuilder sb = new StringBuilder();
        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        try {
            // Using getFromLocation() returns an array of Addresses for the area
            //immediately surrounding the given latitude and longitude.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);

                String street = address.getThoroughfare();
                String city = address.getLocality();
                String subStreet = address.getFeatureName();
                if (!TextUtils.isEmpty(city)) result = city;
            }
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Uses the application context instead of a caller's; null on no match, on any exception, or
     * when the match carries no country code.
     */
    public static String getCountryCodeFrom(double lat, double lon) {
        Geocoder geocoder = new Geocoder(YesmanApplication.context, Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lat, lon, 1);
            if (addresses != null && addresses.size() > 0) {
                String code = addresses.get(0).getCountryCode();
                return code;
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Requests address-type autocomplete predictions for the query, with a fresh client and
     * session token on each call, and returns their full texts.
     */
    public static List<String> getPredictionsAddress(String query, LatLng latLng) {

        PlacesClient placesClient = Places.createClient(YesmanApplication.getAppContext());

        // Create a new token for the autocomplete session.
        AutocompleteSessionToken token = AutocompleteSessionToken.newInstance();

        // The bias box spans 0.1 degree each way from the point, e.g. 10.0, 20.0 gives 9.9, 19.9
        // to 10.1, 20.1; it biases results but does not restrict them.
        RectangularBounds newBounds = RectangularBounds.newInstance(
                new LatLng(latLng.latitude - 0.1, latLng.longitude - 0.1),
                new LatLng(latLng.latitude + 0.1, latLng.longitude + 0.1));

        // Use the builder to create a FindAutocompletePredictionsRequest.
        FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder().setLocationBias(newBounds)
                .setTypeFilter(TypeFilter.ADDRESS).setSessionToken(token)
                .setQuery(query).build();

        List<String> places = new ArrayList<>();
        // The returned list is the same object this success listener appends to, one entry per
        // prediction in response order.
        placesClient.findAutocompletePredictions(request).addOnSuccessListener((response) -> {
            for (AutocompletePrediction prediction : response.getAutocompletePredictions()) {
                places.add(prediction.getFullText(STYLE_NORMAL).toString());
            }
        })
                .addOnFailureListener((exception) -> {
                    // Only ApiException failures are logged, with their status code; other
                    // failures leave the list untouched and unreported.
                    if (exception instanceof ApiException) {
                        ApiException apiException = (ApiException) exception;
                        Log.e("GeoUtils", "Place not found: " + apiException.getStatusCode());
                    }
                });
        return places;
    }

    /**
     * Example: a device width of 1080 at zoom 10 gives 156542 * 1080 / 1024 ≈ 165102, which the
     * cap reduces to 99999; each further zoom step halves the uncapped value.
     */
    public static Double calculateRadius(final float zoom) {
        return Math.min(156542 * Dp.getDeviceWidth() / Math.pow(2, zoom), 99999D);
    }

    /**
     * Reads the com.google.android.geo.API_KEY meta-data entry of the app's manifest; null when
     * the package has no meta-data bundle or cannot be found.
     */
    public static String getGoogleApiKEY() {
        try {
            ApplicationInfo ai = YesmanApplication.context.getPackageManager().getApplicationInfo(YesmanApplication.context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle != null) {
                return bundle.getString("com.google.android.geo.API_KEY");
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        return null;
    }

    /**
     * Picks between the last GPS and network fixes held by LocationManager without requesting new
     * ones; null without location permission or when neither fix exists.
     */
    public static Location onGetLocation() {
        LocationManager locationManager = (LocationManager) YesmanApplication.getAppContext().getSystemService(Context.LOCATION_SERVICE);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

        // Either fine or coarse permission is enough to continue; with both missing it returns
        // null before any provider is read.
        if (ActivityCompat.checkSelfPermission(YesmanApplication.getAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(YesmanApplication.getAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        Location gpsLoc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location networkLoc = null;
        // The network fix is read only when that provider is enabled; the GPS fix is read
        // unconditionally.
        if (isNetworkEnabled) {
            networkLoc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        }

        // Prefer the more accurate of the two known locations
        Location finalLoc = null;
        if (gpsLoc != null && networkLoc != null) {
            // getAccuracy is a radius, so the smaller one wins: GPS 20 and network 50 pick GPS; on
            // a tie GPS is kept.
            finalLoc = gpsLoc.getAccuracy() > networkLoc.getAccuracy() ? networkLoc : gpsLoc;
        } else if (gpsLoc == null) {
            if (networkLoc != null) {
                finalLoc = networkLoc;
            }
        } else {
            finalLoc = gpsLoc;
        }

        if (finalLoc != null) {
            YesmanLogger.v("Mira", "Location onGetLocation finalLoc lat=" + finalLoc.getLatitude() + " long = " + finalLoc.getLongitude());
            return finalLoc;
        }else{
            YesmanLogger.v("Mira", "Location onGetLocation" + " null");
        }
        return null;
    }

    /**
     * Returns a location starting from a fixed default, replaced by onGetLocation's result when
     * fine permission is held, and subscribes to getLastLocation or the permission request, whose
     * callbacks write to the same holder.
     */
    public static Location checkLastLocation(){
        Log.d("Loc","start checkLastLocation");
        // Default location used when no other location is available
        Location defLoc=new Location("");
        defLoc.setLatitude(52.516319274902344);
        defLoc.setLongitude(13.403159141540527);
        // A one-element array lets the lambdas below replace the location, since captured locals
        // cannot be reassigned.
        Location[] locList= {defLoc};
        Log.d("Loc", "");
        Log.d("Loc", "defLoc=" + defLoc.toString());
        Log.d("Loc", "loc=" + locList[0].toString());
        // Only fine permission is checked here, while getLastLocation needs fine and coarse and
        // onGetLocation either one.
        if (PermissionsUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            Log.d("Loc", "");
            Location known = onGetLocation();
            if (known != null) locList[0] = known;
            // A null or 0, 0 emission tries onGetLocation again and then restores the default, so
            // this callback never leaves the holder null.
            getLastLocation().subscribe(location -> {
                Log.d("Loc", "getLastLocation");
                // A location counts only if latitude or longitude is non-zero. Otherwise it falls
                // back to onGetLocation, then to defLoc.
                if(location!=null&&(location.getLatitude()!=0||location.getLongitude()!=0)) {
                    Log.d("Loc", "location != null &&(location.getLatitude()>0||location.getLongitude()>0)");
                    locList[0] = location;
                    Log.d("Loc", "loc=" + locList[0]);
                }else{
                    Location newLoc=onGetLocation();
                    Log.d("Loc", "onGetLocation");
                    if(newLoc!=null){
                        locList[0]=newLoc;
                        Log.d("Loc", "newLoc="+newLoc);
                        Log.d("Loc", "loc=" + locList[0]);

                    }else{
                        locList[0]=defLoc;
                        Log.d("Loc", "defLoc="+defLoc);
                        Log.d("Loc", "loc=" + locList[0]);
                    }
                }
            },
                    throwable -> {
                        // An error from getLastLocation also resets the holder to the default.
                        locList[0]=defLoc;
                        Log.d("Loc", "error defLoc="+defLoc);
                        Log.d("Loc", "loc=" + locList[0]);
                    });
        }else{
            // Without fine permission, both location permissions are requested.
            RxPermissions.getInstance(YesmanApplication.getAppContext())
                .request(Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        Log.d("Loc","RxPermissions");
                        // On grant the method runs again from the top; its returned location is
                        // discarded and does not reach this call's holder.
                        checkLastLocation();
                    }else{
                        locList[0]=defLoc;
                        Log.d("Loc", "loc=" + locList[0]);
                    }
                });
        }
        Log.d("Loc","return loc="+locList[0]);
        return locList[0];
    }

    /**
     * Emits exactly one location and completes per subscription, resolving it from the fused
     * provider, then onGetLocation, then the DataManager cache, and posting each accepted one to
     * the server.
     */
    public static Observable<Location> getLastLocation() {
        return Observable.<Location>create(subscriber -> {
        // Placeholder at 0, 0 that is emitted as is when permissions are missing.
        userLocation = new Location("");
        // Requires both fine and coarse permission; with either missing the else branch emits the
        // placeholder without querying any source.
        if (ActivityCompat.checkSelfPermission(
                YesmanApplication.getAppContext(),
                Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                        YesmanApplication.getAppContext(),
                        Manifest.permission.ACCESS_COARSE_LOCATION) ==
                        PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient fusedLocationClient =
                    LocationServices.getFusedLocationProviderClient(YesmanApplication.context);

            // Falls back to the last known and then the cached location
            fusedLocationClient.getLastLocation()
                    .addOnCompleteListener(task -> {
                        // A failed task is treated like an absent result and moves on to the next
                        // source.
                        if (task.getException() != null) {
                            userLocation = null;
                        } else {
                            userLocation = task.getResult();
                        }
                        // Each candidate is accepted only when it is not at 0, 0. An accepted one
                        // is sent to the server.
                        if (userLocation != null && (userLocation.getLatitude() != 0 || userLocation.getLongitude() != 0)) {
                            YesmanLogger.v("Mira", "Location taskResult lat=" + userLocation.getLatitude() +" long = "+userLocation.getLongitude());
                            DataManager.getInstance().updateMyLocationOnServer(userLocation);
                        } else {
                            // Second source: the LocationManager fix, which is null when
                            // permission or fixes are missing.
                            userLocation = onGetLocation();
                            if (userLocation != null && (userLocation.getLatitude() != 0 || userLocation.getLongitude() != 0)) {
                                YesmanLogger.v("Mira", "Location onGetLocation lat=" + userLocation.getLatitude() + " long = " + userLocation.getLongitude());
                                DataManager.getInstance().updateMyLocationOnServer(userLocation);
                            } else {
                                // Last source; if it is null or at 0, 0 nothing is posted, yet
                                // that value is still emitted below.
                                userLocation = DataManager.getInstance().getLastCachedLocation();
                                if (userLocation != null && (userLocation.getLatitude() != 0 || userLocation.getLongitude() != 0)) {
                                    YesmanLogger.v("Mira", "Location getLastCachedLocation lat=" + userLocation.getLatitude() + " long = " + userLocation.getLongitude());
                                    DataManager.getInstance().updateMyLocationOnServer(userLocation);
                                }
                            }
                        }
                        // The location resolved by the completion listener is emitted.
                        subscriber.onNext(userLocation);
                        subscriber.onCompleted();
                    });
        } else {
            subscriber.onNext(userLocation);
            subscriber.onCompleted();
        }
        });
    }

}
