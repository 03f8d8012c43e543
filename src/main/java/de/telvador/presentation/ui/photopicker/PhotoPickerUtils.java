package de.telvador.presentation.ui.photopicker;

import android.content.res.Resources;
import android.os.Looper;

/**
 * Small helpers of the photo picker.
 */
public class PhotoPickerUtils {

    private PhotoPickerUtils() {
    }

    /**
     * Width of the display in pixels.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static boolean isUiThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
