/*
 * Checks and requests Android runtime permissions. isGranted answers for any permission through
 * the application-wide context. The two check methods test one permission against a caller's
 * context and, if it is missing, ask the given activity to show the system request dialog; the
 * answer arrives later in that activity's result callback.
 */
package de.telvador.presentation.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import de.telvador.presentation.YesmanApplication;

public class PermissionsUtils {
    public static boolean isGranted(String permissionName) {
        // Below API 23 permissions are granted at install time, so every name counts as granted
        // there.
        return Build.VERSION.SDK_INT < 23 || YesmanApplication.context.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED;
    }

    static public void checkPermissionGrant(Context context, Activity activity) {
        String[] LOCATION_PERM = {
                android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION,
        };
        int locationPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION);

        // Only fine location is tested, but both fine and coarse are requested; both check methods
        // pass request code 1.
        if (locationPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    LOCATION_PERM,
                    1
            );
        }
    }

    static public void checkPermissionAccount(Context context, Activity activity) {
        String[] LOCATION_PERM = {
                Manifest.permission.GET_ACCOUNTS,
        };
        int getAccount = ContextCompat.checkSelfPermission(context,
                Manifest.permission.GET_ACCOUNTS);

        if (getAccount != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(
                    activity,
                    LOCATION_PERM,
                    1
            );
        }
    }
}
