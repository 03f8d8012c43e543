/*
 * Decodes an image file at a reduced size. A first decode reads only the bounds,
 * calculateInSampleSize picks a power-of-two downscale from them, and a second decode loads the
 * pixels at that scale.
 */
package de.telvador.presentation.ui.photopicker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static int calculateInSampleSize(BitmapFactory.Options options,
                                            int reqWidth,
                                            int reqHeight) {

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Halving before the test keeps both decoded sides at least the requested size. For
            // 4000x3000 with 500x500 requested, 2000/1500 passes and 1000/750 passes, then 375
            // fails, giving 4 and a 1000x750 result.
            while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmapFromFile(String imageFile,
                                                     int reqWidth,
                                                     int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, the next decode loads no pixels and fills only outWidth and
        // outHeight for the calculation.
        options.inJustDecodeBounds = true;
        options.inPreferQualityOverSpeed = false;
        BitmapFactory.decodeFile(imageFile, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(imageFile, options);
    }
}
