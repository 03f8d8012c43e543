/*
 * Loads avatars and photos by numeric id through a lazily created single instance that owns two
 * separate Picasso instances, each wired to its own ImageCache through an ImageRequestHandler.
 * Each load builds an id-based URL, with an optional size suffix, that the handler recognises, and
 * applies avatar or photo styling before binding it to an ImageView. When no network is available,
 * the request carries NetworkPolicy.OFFLINE. A separate static helper reads EXIF orientation from
 * a file and stores it in degrees on an ImageEntry.
 */
package de.telvador.data.cache.image;

import android.graphics.Color;
import android.widget.ImageView;

import androidx.exifinterface.media.ExifInterface;

import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import de.telvador.R;
import de.telvador.data.model.ImageEntry;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.utils.Global;

import jp.wasabeef.picasso.transformations.ColorFilterTransformation;

/**
 * ImageManager
 * <p/>
 * Singleton holding one Picasso instance for avatars and one for photos
 */
public class ImageManager {

    private Picasso picassoAvatars;
    private Picasso picassoPhotos;

    private final int dp80;

    private static ImageManager instance;
    private static final String TAG = ImageManager.class.getName();

    /**
     * Synchronized so that concurrent first calls create only one instance, because the
     * constructor builds both caches and both Picasso instances.
     */
    public static synchronized ImageManager getInstance() {
        if (instance == null)
            instance = new ImageManager();

        return instance;
    }

    /**
     * The two distinct cache names keep avatar and photo bitmaps apart, so the same id can hold
     * one bitmap in each cache without collision.
     */
    private ImageManager() {
        final ImageCache.ImageCacheParams avatarsParams = new ImageCache.ImageCacheParams(YesmanApplication.context, "new_avatars_cache");
        final ImageCache avatarsCache = ImageCache.getInstance(avatarsParams);

        final ImageCache.ImageCacheParams photosParams = new ImageCache.ImageCacheParams(YesmanApplication.context, "new_photos_cache");
        final ImageCache photosCache = ImageCache.getInstance(photosParams);

        picassoAvatars = new Picasso.Builder(YesmanApplication.context).loggingEnabled(false).addRequestHandler(new ImageRequestHandler(YesmanApplication.context, avatarsCache)).build();
        picassoPhotos = new Picasso.Builder(YesmanApplication.context).loggingEnabled(false).addRequestHandler(new ImageRequestHandler(YesmanApplication.context, photosCache)).build();

        // Computed once here and then used as both the width and the height of every avatar
        // request.
        this.dp80 = Global.dp(YesmanApplication.context, 80.0F);
    }

    public Picasso getPicassoAvatars() {
        return picassoAvatars;
    }

    public Picasso getPicassoPhotos() {
        return picassoPhotos;
    }

    /**
     * A cancel has to go to the Picasso instance that started the load; cancelling an avatar
     * through the photos instance would leave the avatar request running.
     */
    public void cancelAvatarFor(ImageView imageView) {
        picassoAvatars.cancelRequest(imageView);
    }

    public void cancelPhotoFor(ImageView imageView) {
        picassoPhotos.cancelRequest(imageView);
    }

    /**
     * The same dpSize is passed as both width and height, and the photo is drawn with a
     * translucent colour filter over it.
     */
    public void loadImage(long id, ImageView targetView, int dpSize) {
        getPhotosCreator(id, dpSize, dpSize).transform(new ColorFilterTransformation(Color.argb(160, 3, 33, 62))).into(targetView);
    }

    /**
     * The same drawable serves as placeholder and error image, so a failed or uncached offline
     * load still shows the default avatar.
     */
    public void loadAvatar(long id, ImageView targetView) {
        getAvatarsCreator(id, dp80, dp80).placeholder(R.drawable.book_user).error(R.drawable.book_user).into(targetView);
    }

    private RequestCreator getPhotosCreator(long id, int width, int height) {
        return getCreator(picassoPhotos, id, width, height);
    }

    private RequestCreator getAvatarsCreator(long id, int width, int height) {
        return getCreator(picassoAvatars, id, width, height);
    }

    /**
     * Example: id 42 with width 80 and height 0 gives the base URL plus "42&size=80x0", because
     * one positive side adds both values; with both sides at 0 it is just the base URL plus "42".
     */
    private RequestCreator getCreator(Picasso picasso, long id, int width, int height) {
        final StringBuilder sb = new StringBuilder(ImageRequestHandler.BASE_IMAGE_URL).append(id);
        if (width > 0 || height > 0)
            sb.append("&size=").append(width).append("x").append(height);

        final RequestCreator creator = picasso.load(sb.toString());
        return (!Global.isNetworkAvailable(YesmanApplication.context)) ? creator.networkPolicy(NetworkPolicy.OFFLINE) : creator;
    }

    /**
     * Static and independent of the Picasso instances. Rotate tags map to 90, 180 or 270 degrees,
     * and every other value maps to 0. Any failure, such as an unreadable file, is swallowed
     * before setExifOrientation runs, so the entry keeps its old value.
     */
    public static void setOrientationByPath(final ImageEntry image, final String imagePath) {
        int orientation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    orientation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    orientation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    orientation = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                case ExifInterface.ORIENTATION_UNDEFINED:
                default:
                    break;
            }

            image.setExifOrientation(orientation);
        } catch (Throwable ignored) {
        }
    }
}
