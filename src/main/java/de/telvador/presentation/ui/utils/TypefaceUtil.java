/*
 * Resolves a typeface value either to a font file in the app's assets or to a named system family.
 */
package de.telvador.presentation.ui.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceUtil {
    private static final String PREFIX_ASSET = "asset:";
    /**
     * Shared across threads, guarded by synchronizing on the map itself, and keyed by the full
     * value including the prefix.
     */
    private static final HashMap<String, Typeface> sCachedFonts = new HashMap<String, Typeface>();

    private TypefaceUtil() {
    }

    public static Typeface load(Context context, String typefaceValue, int style) {
        if (typefaceValue != null && typefaceValue.startsWith(PREFIX_ASSET)) {
            synchronized (sCachedFonts) {
                try {
                    if (!sCachedFonts.containsKey(typefaceValue)) {
                        // The path is the text after "asset:", and the style argument is not
                        // applied to asset fonts.
                        Typeface t = Typeface.createFromAsset(context.getAssets(),
                                typefaceValue.substring(PREFIX_ASSET.length()));
                        sCachedFonts.put(typefaceValue, t);

                        return t;
                    }
                } catch (Exception e) {
                    // A failed load returns the default typeface without caching it, so the next
                    // call tries the asset again.
                    return Typeface.DEFAULT;
                }

                return sCachedFonts.get(typefaceValue);
            }
        }

        return Typeface.create(typefaceValue, style);
    }
}
