/*
 * Caches the display density on first use for dp to pixel conversion.
 */
package de.telvador.presentation.ui.utils;

import android.content.Context;

import de.telvador.presentation.YesmanApplication;

/*
 * Helper class for converting dp units to px (screen independent -> screen dependent).
 */

public class Dp {

    static private float scale = -1;

    public static int toPx(float dp) {
        if (scale >= 0) {
            // Adds 0.5 before truncating, to round. For example, 10 dp at density 2.625 gives
            // 26.25 + 0.5 = 26.75, so 26.
            return (int) (scale * dp + 0.5f);
        }

        Context context = YesmanApplication.context;
        if (context == null) {
            // Returns 0 while scale stays -1, so the next call tries again.
            return 0;
        }

        scale = context.getResources().getDisplayMetrics().density;
        if (scale < 0) {
            return 0;
        }

        return Dp.toPx(dp);
    }

    public static int getDeviceWidth(){
        return YesmanApplication.context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(){
        return YesmanApplication.context.getResources().getDisplayMetrics().heightPixels;
    }
}
