// Stand-in for CircularReveal (io.codetail.animation), which no registry here serves: the
// platform's own circular reveal, which every Android version the app runs on (API 21+) has.
package io.codetail.animation;

import android.animation.Animator;
import android.view.View;

public final class ViewAnimationUtils {

    private ViewAnimationUtils() {
    }

    /**
     * Animates a circle around (centerX, centerY) in the view's coordinates that clips the view.
     */
    public static Animator createCircularReveal(View view, int centerX, int centerY, float startRadius, float endRadius) {
        return android.view.ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
    }
}
