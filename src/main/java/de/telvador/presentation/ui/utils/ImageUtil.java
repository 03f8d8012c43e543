/*
 * Bitmap helpers for reading image sizes, sample-decoding resources, scaling to a box, clipping a
 * round 56 px thumbnail, saving as JPEG, and starting a crop bounded by MAX_WIDTH x MAX_HEIGHT.
 * isImgFitSize reads dimensions through getSize and compares them with the same limits that
 * cropImage hands to AsyncCrop.
 */
package de.telvador.presentation.ui.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Path;
import android.net.Uri;
import android.util.Log;

import de.telvador.data.model.ImageEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Some resize and crop methods.
 */
public class ImageUtil {

    private static final String TAG = "ImageUtil";
    /**
     * Inclusive size limits shared by isImgFitSize and cropImage.
     */
    private static final int MAX_WIDTH = 1080;
    private static final int MAX_HEIGHT = 720;

    /**
     * Decodes in two passes: first only the bounds to read the size, then the pixels with a
     * power-of-two inSampleSize.
     */
    public static Bitmap decodeResource(Resources resources, int id, int ww, int hh) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        int inSampleSize = 1;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, id, options);

        final int imageHeight = options.outHeight;
        final int imageWidth = options.outWidth;

        int requiredWidth = ww;
        int requiredHeight = hh;

        if ((imageHeight > requiredHeight) || (imageWidth > requiredWidth)) {
            // The exponent uses only requiredWidth against the longer side: requiredWidth 100 and
            // a 1000x800 image give log(0.1)/log(0.5) ≈ 3.32, rounded up to 4, so inSampleSize is
            // 16.
            int nearestPowOfTwoForWidth = (int) Math.ceil(Math.log((double) requiredWidth/Math.max(imageHeight, imageWidth))/ Math.log(0.5));
            inSampleSize= (int) Math.pow(2,nearestPowOfTwoForWidth);
        }

        // A new options object is used so inJustDecodeBounds from the first pass is not carried
        // into the real decode.
        final BitmapFactory.Options options2 = new BitmapFactory.Options();
        options2.inSampleSize = inSampleSize;
        return BitmapFactory.decodeResource(resources, id, options2);
    }

    public static Bitmap GetBitmapClippedCircle (final Bitmap bitmap) {
        // The input is always scaled to 56x56 without filtering before clipping.
        Bitmap bmpScaled = Bitmap.createScaledBitmap(bitmap, 56, 56, false);

        final int width = bmpScaled.getWidth();
        final int height = bmpScaled.getHeight();

        final Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        final Path path = new Path ();
        // The radius is min(width, height / 2), which for 56x56 is 28, so the circle touches all
        // four edges.
        path.addCircle ((float)(width / 2)
                , (float)(height / 2)
                , (float) Math.min (width, (height / 2))
                , Path.Direction.CCW);

        final Canvas canvas = new Canvas(outputBitmap);
        canvas.clipPath (path);
        canvas.drawBitmap(bmpScaled, 0, 0, null);
        return outputBitmap;
    }

    /**
     * Decodes only the header of the file at the Uri's path and returns {width, height}.
     */
    public static int[] getSize(Uri uri) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(new File(uri.getPath()).getAbsolutePath(), options);
        int imageHeight = options.outHeight;
        int imageWidth = options.outWidth;
        Log.d(TAG, "getSize() called with: imageWidth = [" + imageWidth + "]");
        Log.d(TAG, "getSize() called with: imageHeight = [" + imageHeight + "]");

        return new int[] {imageWidth, imageHeight};
    }

    /**
     * Keeps the aspect ratio, fitting height when the box is wider than the image and width otherwise, for example
     * 1000x1000 in 1080x720 gives 720x720, and 1000x500 in 720x1080 gives 720x360. Non-positive
     * limits return the input unchanged.
     */
    public static Bitmap resize(Bitmap image, int maxWidth, int maxHeight) {
        Log.d(TAG, "resize() called with: image = [" + image + "], maxWidth = [" + maxWidth + "], maxHeight = [" + maxHeight + "]");
        if (maxHeight > 0 && maxWidth > 0) {
            int width = image.getWidth();
            int height = image.getHeight();
            float ratioBitmap = (float) width / (float) height;
            float ratioMax = (float) maxWidth / (float) maxHeight;

            int finalWidth = maxWidth;
            int finalHeight = maxHeight;
            if (ratioMax > ratioBitmap) {
                // Sizes are truncated to int: 1000x333 into 720x720 keeps width 720 and gives
                // height 720 / 3.003 ≈ 239.76, stored as 239.
                finalWidth = (int) ((float) maxHeight * ratioBitmap);
            } else {
                finalHeight = (int) ((float) maxWidth / ratioBitmap);
            }
            image = Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
            return image;
        } else {
            return image;
        }
    }

    public static boolean isImgFitSize(Uri uri) {
        int[] ww = getSize(uri);
        int imageWidth = ww[0];
        int imageHeight = ww[1];
        Log.d(TAG, "isImgFitSize() called with: ww = [" + imageWidth + "]");
        Log.d(TAG, "isImgFitSize() called with: ww = [" + imageWidth + "]");
        // Both limits are inclusive, so 1080x720 fits and 1081x720 does not.
        return imageWidth <= MAX_WIDTH && imageHeight <= MAX_HEIGHT;
    }

    /**
     * Writes the bitmap as JPEG at quality 75 to path; a null bitmap writes nothing, failures are
     * ignored, and the stream is closed in finally.
     */
    public static void saveBitmap(Bitmap bitmap, String path) {
        if (bitmap != null) {
            FileOutputStream out = null;

            try {
                out = new FileOutputStream(path);

                bitmap.compress(Bitmap.CompressFormat.JPEG, 75, out);
            } catch (Exception e) {
                // ignored
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Starts an asynchronous crop of the image limited to MAX_WIDTH x MAX_HEIGHT.
     */
    public static void cropImage(Activity activity, Uri path, Uri newPath, IListener listener, ImageEntry ie) {
        Log.d(TAG, "cropImage() called with: path = [" + path + "], newPath = [" + newPath + "]");
        // AsyncCrop receives plain file paths taken from both Uris, plus the listener and the
        // entry.
        AsyncCrop asyncCrop = new AsyncCrop(path.getPath(), newPath.getPath(), listener, ie);

        asyncCrop.setMaxSize(MAX_WIDTH, MAX_HEIGHT);
        asyncCrop.execute();
    }

    /**
     * Callback type that cropImage passes through to AsyncCrop.
     */
    public static interface IListener {
        public void onComplete(ImageEntry image, String imagePath);
    }
}
