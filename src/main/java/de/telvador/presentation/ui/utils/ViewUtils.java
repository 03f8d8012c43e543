package de.telvador.presentation.ui.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.WindowManager;

/**
 * Size helpers for views.
 */
public class ViewUtils {

    private ViewUtils() {
    }

    /**
     * Converts dp to whole pixels for the context's density; negative values stay negative.
     */
    public static int getPixelValue(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * Height of the display in pixels, the full height against which a layout measures what the
     * keyboard hides.
     */
    public static int getUtilsHeight(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size.y;
    }
}
