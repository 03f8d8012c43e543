/*
 * Works on packed ARGB ints and bitmaps: blends two colors per channel, scales a color's alpha,
 * and tints a bitmap with a color.
 */
package de.telvador.presentation.ui.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public class ColorUtil {

    private static int getMiddleValue(int c0, int c1, float ratio) {
        // Linear blend rounded to the nearest integer. For example, 0 to 255 at 0.5 gives 127.5,
        // which rounds to 128.
        return Math.round(c0 + (c1 - c0) * ratio);
    }

    public static int getMiddleColor(int color0, int color1, float ratio) {
        // Equal colors and ratios of exactly 0 or 1 return an input as is. Other ratios blend each
        // channel separately.
        if (color0 == color1) {
            return color1;
        } else if (ratio == 0.0f) {
            return color0;
        } else if (ratio == 1.0f) {
            return color1;
        } else {
            return Color.argb(
                    getMiddleValue(Color.alpha(color0), Color.alpha(color1), ratio),
                    getMiddleValue(Color.red(color0), Color.red(color1), ratio),
                    getMiddleValue(Color.green(color0), Color.green(color1), ratio),
                    getMiddleValue(Color.blue(color0), Color.blue(color1), ratio)
            );
        }
    }

    public static int getColor(int color, float ratio) {
        // Only alpha is scaled and the RGB bits are kept. For example, 0x80FF0000 at 0.5 gives
        // alpha 64, so 0x40FF0000.
        int a = Math.round(Color.alpha(color) * ratio);
        int rgb = color & 0x00ffffff;
        return rgb | (a << 24);
    }


    public static Bitmap ColorFiltertransform(Bitmap source, int color) {
        //create a mutable bitmap of the same size
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // SRC_ATOP paints the color only where the source has pixels and keeps the source's alpha,
        // so the shape is tinted.
        paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(source, 0, 0, paint);
        // The source is recycled here, so callers must not use it after this call.
        if (!source.isRecycled()) source.recycle();
        return target;
    }
}
