/*
 * Provides two view animation helpers that run on the main looper. setViewVisibility posts a
 * VisibilityRunnable to a shared main-thread Handler, so callers on any thread can ask for a show
 * or hide, either instantly or as a 200 ms slide or fade. shakeBadge chains five property
 * animations through nested listeners, each starting the next from its onAnimationEnd. The chain
 * swings the view left and right with a growing offset and then returns it to zero.
 */
package de.telvador.presentation.ui.photopicker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import de.telvador.presentation.ui.utils.Dp;

public class AnimUtils {

    /**
     * These animation-type values are passed to setViewVisibility: none, vertical slide, or fade.
     */
    public static final int NO_ANIMATION = 0;
    public static final int TRANSLATE_ANIMATION = 1;
    public static final int ALPHA_ANIMATION = 2;

    /**
     * The Handler is created once at class load and is bound to the main looper, so every posted
     * runnable runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void setViewVisibility(View view, boolean visible, int animationType) {
        // The change is always deferred to a later main-thread message, even when the caller is
        // already on the main thread.
        handler.post(new VisibilityRunnable(visible, view, animationType));
    }

    public static void shakeBadge(View view) {
        // Both offsets are in pixels. For 5dp, the small offset is 5/2.5 = 2dp, and the large
        // offset passed below is 5/1.75, about 2.86dp, so the badge never reaches the full 5dp.
        final float dpMaxOffset = Dp.toPx(5);
        final float dpMinOffset = dpMaxOffset / 2.5f;
        final View badge = view;

        // The first of five legs, 60+60+50+50+60 ms for 280 ms in all. Each leg installs a new
        // listener on the view's shared animator, replacing the previous one, so each end callback
        // starts only the next leg.
        view.animate()
                .translationX(-dpMinOffset)
                .setDuration(60)
                .setListener(new ShakeListener(badge, dpMinOffset, dpMaxOffset / 1.75f));
    }

    /**
     * Holds the badge and both offsets. The nested listener classes are inner classes that read
     * these fields instead of receiving their own copies.
     */
    static class ShakeListener implements Animator.AnimatorListener {

        final View badge;
        final float partOffset;
        final float fullOffset;

        ShakeListener(View badge, float partOffset, float fullOffset) {
            this.badge = badge;
            this.partOffset = partOffset;
            this.fullOffset = fullOffset;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Snaps to the exact end of the previous leg before starting the swing from
            // -partOffset to +partOffset.
            badge.setTranslationX(-partOffset);
            badge.animate()
                    .translationX(partOffset)
                    .setDuration(60)
                    .setListener(new ShakeSecondListener());
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        class ShakeSecondListener implements Animator.AnimatorListener {

            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The third leg swings past the left side to the larger offset, in 50 ms.
                badge.setTranslationX(partOffset);
                badge.animate()
                        .translationX(-fullOffset)
                        .setDuration(50)
                        .setListener(new ShakeThirdListener());
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            class ShakeThirdListener implements Animator.AnimatorListener {

                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The fourth leg swings to the larger offset on the right.
                    badge.setTranslationX(-fullOffset);
                    badge.animate()
                            .translationX(fullOffset)
                            .setDuration(50)
                            .setListener(new ShakeFourthListener());
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }

                class ShakeFourthListener implements Animator.AnimatorListener {

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The last leg brings the badge back to its resting position, 0.
                        badge.setTranslationX(fullOffset);
                        badge.animate()
                                .translationX(0f)
                                .setDuration(60)
                                .setListener(new ShakeFinalListener());
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    class ShakeFinalListener implements Animator.AnimatorListener {

                        @Override
                        public void onAnimationStart(Animator animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Pins the final translation at exactly 0 once the return leg ends.
                            badge.setTranslationX(0f);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {
                        }

                    }

                }

            }

        }
    }

    /**
     * Performs one show or hide request on the main thread, holding the view, the target state and
     * the animation type.
     */
    static class VisibilityRunnable implements Runnable {

        final boolean visible;
        final View view;
        final int animation;

        VisibilityRunnable(boolean visible, View view, int animationType) {
            this.visible = visible;
            this.view = view;
            animation = animationType;
        }

        @Override
        public void run() {
            // Nothing is done if the view is already in the target state. A GONE view that is
            // being hidden does not match here, so it is animated and ends INVISIBLE.
            if (visible && view.getVisibility() == View.VISIBLE
                    || !visible && view.getVisibility() == View.INVISIBLE) {
                return;
            }
            // Any type other than NO_ANIMATION takes this animated path.
            if (animation != NO_ANIMATION) {
                AnimatorSet set = new AnimatorSet();
                set.setDuration(200);
                // The view is made visible even when hiding, so that the fade or slide can be
                // seen. The listener then sets INVISIBLE once the animation finishes.
                view.setVisibility(View.VISIBLE);
                if (visible) {
                    if (animation == TRANSLATE_ANIMATION) {
                        // Each branch resets the property the other animation type uses. A view
                        // faded out to alpha 0 and then slid in would otherwise stay transparent.
                        view.setAlpha(1);
                        // Slides up from one view-height below its place. A view that has not been
                        // laid out yet has height 0, so it does not move.
                        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0));
                    } else if (animation == ALPHA_ANIMATION) {
                        view.setTranslationY(0);
                        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 0, 1));
                    }
                } else {
                    if (animation == TRANSLATE_ANIMATION) {
                        view.setAlpha(1);
                        set.playTogether(ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight()));
                    } else if (animation == ALPHA_ANIMATION) {
                        view.setTranslationY(0);
                        set.playTogether(ObjectAnimator.ofFloat(view, "alpha", 1, 0));
                    }
                }
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.addListener(new VisibilityAnimatorListener());
                set.start();
            } else {
                view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }

        class VisibilityAnimatorListener extends AnimatorListenerAdapter {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Only a hide needs this final step, because a show already set VISIBLE before the
                // animation started.
                if (!visible) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                // A cancelled hide still ends INVISIBLE rather than being left visible partway
                // through.
                onAnimationEnd(animation);
            }
        }
    }
}
