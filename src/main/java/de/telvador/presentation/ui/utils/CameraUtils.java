/*
 * Has an external camera app write into a MediaStore entry created beforehand, and keeps that
 * entry's URI and file in static fields. launchCamera requires a camera, mounted external storage
 * and a usable DCIM/Camera folder. It then asks prepareIntent for the intent and starts it with
 * PHOTO_TAKEN_RESULT. Afterwards the result handler reads getCurrentPhotoFile or
 * getCurrentPhotoUri, and may call deleteImage or removeLastPhotoFromGallery. Each launch replaces
 * the previous state, so only one capture is tracked at a time.
 */
package de.telvador.presentation.ui.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.fragment.app.Fragment;

import de.telvador.presentation.YesmanApplication;

import java.io.File;

/**
 * This utility is used for making intents to start an activity which let
 * user to make photos with any camera app is installed on the device.
 * It prepares the intent for starting the photo activity, launches it,
 * and provides the path to the made photo (if any).
 */

public class CameraUtils {

    /**
     * mCurrentFile and mCurrentPath are set together by prepareIntent and cleared together on its
     * failure path. deleteImage needs both.
     */
    private static File mCurrentFile;
    private static File mStorageDir;
    private static Uri mCurrentPhotoUri;
    private static String mCurrentPath;
    private static boolean hasCameraInitialized;
    private static boolean hasCamera;
    private static final String TAG = "CameraUtils";
    private static final String DEVICE_CAMERA_FOLDER_NAME = "Camera";

    /**
     * Caches the folder and creates it if needed. mkdirs returns false for a folder that already
     * exists, so exists() decides whether creation really failed. Only then does the cache stay
     * null, and the next call retries.
     */
    static private File getStorageDir() {
        if (mStorageDir == null) {
            mStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (mStorageDir != null) {
                mStorageDir = new File(mStorageDir.getAbsolutePath() + "/" + DEVICE_CAMERA_FOLDER_NAME);
            }
            if (mStorageDir != null) {
                if (!mStorageDir.mkdirs()) {
                    if (!mStorageDir.exists()) {
                        mStorageDir = null;
                    }
                }
            }
        }

        return mStorageDir;
    }

    /**
     * Clears the path and returns null, so the failure path resets mCurrentFile in the same
     * assignment.
     */
    static private File closeOutput() {
        mCurrentPath = null;
        return null;
    }

    static public void deleteImage() {
        if (mCurrentPath != null && mCurrentFile != null) {
            try {
                // Only files shorter than 50 bytes are removed, and files of 50 bytes or more are
                // kept. Errors are logged, not thrown.
                if (mCurrentFile.length() < 50) {
                    mCurrentFile.delete();
                }
            } catch (Throwable t) {
                Log.e(TAG, "Cannot delete file " + mCurrentPath, t);
            }
        }
    }

    static public File getCurrentPhotoFile() {
        return mCurrentFile;
    }

    static public void launchCamera(Fragment fragment) {
        if (getDeviceHasCamera() &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (getStorageDir() != null) {
                // The result arrives in the fragment's own onActivityResult.
                Intent intent = prepareIntent(fragment.getContext());
                if (intent != null)
                    fragment.startActivityForResult(intent, Constants.PHOTO_TAKEN_RESULT);
            }
        }
    }

    static public void launchCamera(Activity activity) {
        if (getDeviceHasCamera() &&
                Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (getStorageDir() != null) {
                Intent intent = prepareIntent(activity);
                if(intent != null)
                    activity.startActivityForResult(intent, Constants.PHOTO_TAKEN_RESULT);
            }
        }
    }

    static public Uri getCurrentPhotoUri() {
        return mCurrentPhotoUri;
    }

    static public void removeLastPhotoFromGallery(Context context) {
        ContentResolver cr = context.getContentResolver();

        // Sorts every external image by DATE_ADDED, then _ID, so the last row is the newest. That
        // image is removed, whichever it is, not necessarily mCurrentPhotoUri.
        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null,
                MediaStore.MediaColumns.DATE_ADDED + " ASC, " + MediaStore.MediaColumns._ID + " ASC");
        // If the cursor is null or empty, id stays empty and the delete below still runs with it.
        String id = "";
        if (cursor != null) {
            if (cursor.moveToLast()) {
                id = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            }
            cursor.close();
        }

        String where = MediaStore.MediaColumns._ID + "=?";
        cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, where, new String[]{id});
    }

    private static Intent prepareIntent(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            ContentValues values = new ContentValues(1);
            final String scheme = "image/jpg";
            values.put(MediaStore.Images.Media.MIME_TYPE, scheme);

            // Insert the empty data entry for storing captured images into a MediaStore.Images table
            long millis = System.currentTimeMillis();
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, millis);
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, millis);
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, millis);
            // An empty image row is inserted first, so the camera writes to a URI the app already
            // holds. Its DATA column gives the backing file path.
            mCurrentPhotoUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    values);
            // Now we will retrieve just created file path.
            String path = null;
            Cursor cursor = context.getContentResolver().query(mCurrentPhotoUri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
            // If no path was found, new File(null) throws NullPointerException. The catch then
            // leaves both fields null, so no intent is returned.
            mCurrentFile = new File(path);
            mCurrentPath = mCurrentFile.getAbsolutePath();

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mCurrentPhotoUri);
            // Lets the camera app write to and read the content URI passed as EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (Throwable t) {
            Log.e(TAG, "Cannot start camera intent", t);
            mCurrentFile = closeOutput();
        }

        if(mCurrentFile != null && mCurrentPath != null)
            return intent;

        return null;
    }

    /**
     * The result is cached after the first call. FEATURE_CAMERA covers a back camera and
     * FEATURE_CAMERA_ANY covers any camera, so either counts.
     */
    private static boolean getDeviceHasCamera() {
        if (hasCameraInitialized)
            return hasCamera;

        PackageManager pm = YesmanApplication.context.getPackageManager();
        hasCameraInitialized = true;
        hasCamera = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA);
        hasCamera = hasCamera || pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        return hasCamera;
    }
}
