/*
 * Reads all external images from the media store on a background thread and groups them into
 * albums. Each image goes into its own bucket and into a synthetic "all photos" album with id -1.
 * The result replaces MainController's album cache, and event 7 is fired afterwards. An atomic
 * flag keeps at most one load running, and the class also asks the media scanner to index newly
 * saved photos.
 */
package de.telvador.presentation.ui.photopicker;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import de.telvador.R;
import de.telvador.data.model.ImageEntry;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.photopicker.events.NotificationCenter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class MediaStoreUtils {
    private final static String TAG = "MediaStoreUtils";

    private final static String[] PHOTOS_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.ORIENTATION
    };

    /**
     * Set while a loader thread runs, so repeated loadAlbums calls do not start parallel queries.
     */
    private static final AtomicBoolean loadingInProgress = new AtomicBoolean(false);

    private static ArrayList<AlbumEntry> loadGalleryAlbumsAndPhotos() {
        Cursor cursor = MediaStore.Images.Media.query(
                YesmanApplication.context.getContentResolver(),
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                PHOTOS_PROJECTION,
                "",
                null,
                MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor gives an empty album list rather than a failure.
        if (cursor == null) {
            return new ArrayList<>();
        }

        ArrayList<AlbumEntry> result = new ArrayList<>();
        HashMap<Integer, AlbumEntry> albumEntriesMap = new HashMap<>();

        AlbumEntry cameraAlbum = null;
        // The trailing slash makes only files inside DCIM or its subfolders match, not a sibling
        // folder whose name merely starts with DCIM.
        final String cameraPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/";

        int idField = cursor.getColumnIndex(MediaStore.Images.Media._ID);
        int bucketIdField = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
        int bucketNameField = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int dataField = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        int dateField = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int orientationField = cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION);

        // Rows arrive newest first, so the image that creates an album is the newest image in it.
        while (cursor.moveToNext()) {

            try {
                int imageId = cursor.getInt(idField);
                int bucketId = cursor.getInt(bucketIdField);
                String bucketName = cursor.getString(bucketNameField);
                String path = cursor.getString(dataField);
                long dateTaken = cursor.getLong(dateField);
                int orientation = cursor.getInt(orientationField);

                // Rows without a file path are skipped, because no file URI can be built for them.
                if (path == null || path.length() == 0) {
                    continue;
                }

                Uri uri = Uri.parse("file://" + path);

                ImageEntry imageEntry = new ImageEntry(imageId, uri, orientation, dateTaken);

                // -1 is the id of the "all photos" album
                if (!albumEntriesMap.containsKey(-1)) {
                    // The album is created on the first valid row, so it is always at index 0 of
                    // the result.
                    String albumName = YesmanApplication.context.getString(R.string.all_photos);
                    AlbumEntry genericAlbum = new AlbumEntry(-1, albumName, imageEntry);
                    albumEntriesMap.put(-1, genericAlbum);

                    result.add(genericAlbum);
                }

                // A bucket is created on its first row. Only that row's path decides whether the
                // bucket is flagged as the camera album.
                if (!albumEntriesMap.containsKey(bucketId)) {
                    AlbumEntry album = new AlbumEntry(bucketId, bucketName, imageEntry);
                    albumEntriesMap.put(bucketId, album);

                    result.add(album);

                    if (path.startsWith(cameraPath)) {
                        album.setCameraBucket(true);
                        cameraAlbum = album;
                    }
                }

                // Every valid image is added both to its bucket and to the "all photos" album.
                albumEntriesMap.get(bucketId).addImage(imageEntry);
                albumEntriesMap.get(-1).addImage(imageEntry);

            } catch (Throwable e) {
                // Only the failing row is skipped; the loop carries on with the next row.
                Log.e(TAG, "Error while converting Cursor to ArrayList", e);
            }
        }

        // The camera album is moved to directly after "all photos"; for example, [All, Screens,
        // Camera] becomes [All, Camera, Screens].
        if (cameraAlbum != null && result.size() > 1) {
            result.remove(cameraAlbum);
            result.add(1, cameraAlbum);
        }

        cursor.close();
        return result;
    }

    /**
     * Asks the system media scanner to index the file as a JPEG; the listener is called when the
     * scan completes.
     */
    public static void addPhotoToGallery(final Context context, final File photo, MediaScannerConnection.OnScanCompletedListener scanCompletedListener) {
        MediaScannerConnection.scanFile(context, new String[]{photo.getAbsolutePath()}, new String[]{"image/jpeg"}, scanCompletedListener);
    }

    /**
     * The synchronized method and the block lock the same class object, so the check and set of
     * the flag happen under one lock.
     */
    public synchronized static void loadAlbums() {
        synchronized (MediaStoreUtils.class) {
            if (!loadingInProgress.get()) {
                loadingInProgress.set(true);

                new Thread(() -> {

                    try {
                        MainController.getInstance().getMediaStoreController().setAlbumEntries(loadGalleryAlbumsAndPhotos());
                    } catch (Exception e) {
                        // On failure the cache is cleared, so listeners looking up albums get
                        // null.
                        MainController.getInstance().getMediaStoreController().setAlbumEntries(null);
                    }

                    // notify listeners that the albums have been loaded
                    NotificationCenter.getInstance().fireEvent(7);
                    // The flag is reset only after listeners have been notified.
                    loadingInProgress.set(false);
                }).start();
            }
        }
    }
}
