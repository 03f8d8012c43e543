/*
 * Decides where the app goes at launch and sets up permission-driven log capture. onCreate opens
 * MainActivity and finishes at once when fine location is already granted; otherwise it hands off
 * to PermissionsUtils.checkPermissionGrant and waits. Results come back through
 * onRequestPermissionsResult: request code 100100 handles storage and, when granted, starts
 * writeLogs before moving on to the location check. Request code 1 either asks again or opens
 * MainActivity. writeLogs names its file with geDataForFileName, which also overwrites the two
 * static fields shared by every instance.
 */
package de.telvador.presentation.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import androidx.core.app.ActivityCompat;

import de.telvador.R;
import de.telvador.presentation.ui.utils.PermissionsUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class StartActivity extends Activity {

    /**
     * Static and overwritten on every geDataForFileName call, so it holds only the last stamp
     * produced.
     */
    static String currentDate;
    static Calendar currentTime;

    /**
     * Formats the current time as dd_MM_yyyy_HH_mm_ss with two-digit zero-padded fields, so a day
     * of 3 becomes "03", which keeps file names the same length.
     */
    public static String geDataForFileName() {
        String delimeter = "_";

        currentTime = Calendar.getInstance();
        currentDate = new SimpleDateFormat("dd" + delimeter + "MM" + delimeter + "yyyy" + delimeter + "HH" + delimeter + "mm" + delimeter + "ss").format(currentTime.getTime());
        return currentDate;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        if (!PermissionsUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            PermissionsUtils.checkPermissionGrant(this, this);
        } else {
            // finish() after startActivity removes this screen from the back stack, so Back from
            // MainActivity does not return here.
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            StartActivity.this.finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 100100 is the storage request. A denial asks for WRITE_EXTERNAL_STORAGE
        // again with the same code while the system can still show the dialog; otherwise the
        // location step goes on without logs.
        if (requestCode == 100100) {
            // An empty grantResults array, as when the request is interrupted, falls through to
            // the denial branches rather than counting as a grant.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                writeLogs();
                if (!PermissionsUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    PermissionsUtils.checkPermissionGrant(this, this);
                } else {
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                    StartActivity.this.finish();
                }
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100100);
            } else if (!PermissionsUtils.isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionsUtils.checkPermissionGrant(this, this);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                StartActivity.this.finish();
            }
        }
        // This check is a separate if rather than else-if, but the two codes differ, so at most
        // one branch runs; an empty result array here goes on to MainActivity.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionsUtils.checkPermissionGrant(this, this);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                startActivity(intent);
                StartActivity.this.finish();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void writeLogs() {
        if (isExternalStorageWritable()) {
            // Write Log to file

            File fileRoadExternalStorage = new File(Environment.getExternalStorageDirectory() + "/YESMAN");
            // mkdir creates only one level, so the /YESMAN parent must be made before /log below
            // it; reversing the two checks would leave the log folder uncreated.
            File fdRoad = new File(fileRoadExternalStorage + "/log");
            File file = new File(fdRoad, "log_yesman_" + geDataForFileName() + ".txt");

            if (!fileRoadExternalStorage.exists()) {
                fileRoadExternalStorage.mkdir();
            }
            if (!fdRoad.exists()) {
                fdRoad.mkdir();
            }

            try {
                // Clearing the buffer first means the file starts with entries from this launch
                // onward.
                Runtime.getRuntime().exec("logcat -c");
                // logcat -f keeps writing to the file; the returned Process is not waited on, so
                // capture runs beside the app.
                Runtime.getRuntime().exec("logcat -f " + file);

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            isExternalStorageReadable();
    }

    /**
     * Only MEDIA_MOUNTED counts as writable; a read-only mount returns false here.
     */
    public boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    /* Checks if external storage is available to at least read */
    public boolean isExternalStorageReadable() {
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            return true;
        }
        return false;
    }

}
