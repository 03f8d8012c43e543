/*
 * Blurs a bitmap in place with the RenderScript intrinsic Gaussian blur and returns that same
 * bitmap object.
 */
package com.pelvolix.glide_40_transformations.internal;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * Utility class to make use of the Renderscript intrinsics toolkit
 */
public class RSBlur {
    /**
     * Copies the bitmap into a script allocation, blurs it into a second allocation, then writes
     * the result back over the input bitmap. The radius goes straight to setRadius, which the
     * platform rejects with an RSRuntimeException outside 0 < radius <= 25.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, int radius)
            throws RSRuntimeException {


        RenderScript rs = null;
        Allocation input = null;
        Allocation output = null;
        ScriptIntrinsicBlur blur = null;
        try {
            rs = RenderScript.create(context);
            rs.setMessageHandler(new RenderScript.RSMessageHandler());
            input = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                    Allocation.USAGE_SCRIPT);
            // The output takes the input's type so the blurred pixels map one-to-one and can be
            // copied back into the bitmap.
            output = Allocation.createTyped(rs, input.getType());
            // U8_4 is four unsigned 8-bit channels per pixel, matching a 32-bit RGBA bitmap.
            blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

            blur.setInput(input);
            blur.setRadius(radius);
            blur.forEach(output);

            output.copyTo(bitmap);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
            if (input != null) {
                input.destroy();
            }
            if (output != null) {
                output.destroy();
            }
            if (blur != null) {
                blur.destroy();
            }
        }

        return bitmap;
    }
}
