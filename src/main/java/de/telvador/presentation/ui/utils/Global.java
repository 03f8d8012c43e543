/*
 * Collects static helpers for an Android app: a persistent per-device UUID, density conversions,
 * fade-in and fade-out visibility animation, view geometry, connectivity and GPS checks, and
 * switch tables that map numeric category and subcategory ids to icons, colors, backgrounds,
 * titles and placeholders. Several helpers read appContext, and scale reads displayDensity, so
 * setApplicationContext or init must run before them. The drawable factories instead read
 * YesmanApplication.context directly. Animated visibility keeps the running animator for each view
 * in a static map and tags views that are fading out, and the listener classes clear both when an
 * animation ends. Some id tables fold subcategory ids into their parent's resource, while others
 * handle only top-level ids and fall back to a default.
 */
package de.telvador.presentation.ui.utils;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;

import androidx.collection.LruCache;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import de.telvador.R;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.activity.MainActivity;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

/**
 * Every member is static, so the device UUID, application context, display density, drawable cache
 * and running visibility animators are shared by all callers for the life of the process.
 */
public class Global {
    public static final String ACTION_ACCOUNT_TYPE = "de.telvador.account";
    /**
     * Fully qualified class name, used as the log tag in getCategoryTitle.
     */
    private static final String TAG = Global.class.getCanonicalName();
    public static String BROADCAST_ACTION_update_dialog_badge = "broadcast_action_update_dialog_badge";
    /**
     * Copied once, when the class initializes, from YesmanApplication.context. Later changes to
     * that field are not seen here. deviceUuidFactory uses it for the permission check and the
     * telephony service.
     */
    static Context context = YesmanApplication.context;
    public static final float FONT_SIZE_MULTIPLIER = 2.0f;
    /**
     * View tag key that marks a view as fading out. setVisibilityAnimated sets it before a hide
     * animation starts, and HideAnimationListener clears it when that animation ends.
     */
    private static final int tag_visibility_anim = -1602;
    /**
     * Set by init or setApplicationContext. needGideLines, dp(float), getColorByCategoryId and
     * isGpsEnabled read it, and each of them fails on a null context if it was never set.
     */
    private static Context appContext;
    /**
     * Screen density factor read by scale. It stays 0.0f until init runs, so scale returns 0 for
     * every input before then.
     */
    private static float displayDensity;
    /**
     * volatile so the double-checked locking in deviceUuidFactory publishes a fully built UUID to
     * other threads without taking the lock on later calls.
     */
    private static volatile UUID uuid;

    /**
     * Returns a UUID that stays stable for this device. It is resolved in this order: the value
     * stored in prefs, a name-based UUID from ANDROID_ID, then one from the telephony device id,
     * then a random one. Every path that computes a UUID stores it in prefs. The one path that
     * returns null stores nothing, so the next call runs the whole lookup again.
     */
    @SuppressWarnings("SaveSettingsInApply")
    public static UUID deviceUuidFactory() {
        // First check without the lock. Once uuid is set, later calls return at once and never
        // synchronize.
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                // Second check inside the lock, so two threads that both saw null do not each
                // compute and store a UUID.
                if (uuid == null) {
                    // The private preference file is the persistent store. Once a value is written
                    // here, every later process start reads it back instead of recomputing it.
                    final SharedPreferences prefs = YesmanApplication.context.getSharedPreferences("device_id.xml", Context.MODE_PRIVATE);
                    final String id = prefs.getString("device_id", null);
                    // A stored string must be in UUID.toString form, because it was written by
                    // this same method. UUID.fromString would throw on a malformed value.
                    if (id != null) {
                        // Use the ids previously computed and stored in the prefs file
                        uuid = UUID.fromString(id);

                    } else {

                        // ANDROID_ID is read from the secure settings content resolver.
                        // UUID.nameUUIDFromBytes produces the same UUID for the same bytes, so the
                        // result is reproducible from the id alone.
                        final String androidId = Settings.Secure.getString(YesmanApplication.context.getContentResolver(), Settings.Secure.ANDROID_ID);

                        // Use the Android ID unless it's broken, in which case fallback on deviceId,
                        // unless it's not available, then fallback on a random number which we store
                        // to a prefs file
                        try {
                            // Any ANDROID_ID other than this one fixed value is used directly. A
                            // match sends control to the telephony fallback.
                            if (!"9774d56d682e549c".equals(androidId)) {
                                uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                            } else {
                                // getDeviceId needs READ_PHONE_STATE. Without that permission the
                                // method bails out before touching TelephonyManager.
                                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                    // Returns null with uuid still unset and nothing written, so
                                    // callers must handle null. A later call, for example after
                                    // the permission is granted, retries the full lookup.
                                    return null;
                                }
                                final String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                                // A null device id falls back to a random UUID. Because it is
                                // stored just below, the random value becomes stable for later
                                // calls.
                                uuid = deviceId != null ? UUID.nameUUIDFromBytes(deviceId.getBytes("utf8")) : UUID.randomUUID();
                            }
                        } catch (UnsupportedEncodingException e) {
                            // getBytes with a charset name throws a checked exception, and here it
                            // is rethrown unchecked so the method signature stays free of it.
                            throw new RuntimeException(e);
                        }

                        // Write the value out to the prefs file
                        prefs.edit().putString("device_id", uuid.toString()).apply();
                    }
                }
            }
        }

        // Either the cached value from an earlier call or the value computed under the lock just
        // now.
        return uuid;
    }

    /**
     * Stores the given context as-is and caches its display density for scale. Unlike
     * setApplicationContext, it overwrites any earlier context on every call.
     */
    public static void init(Context context) {
        appContext = context;
        // Density is the factor from dp to px, for example 2.0 on a screen at twice the baseline
        // density. It is read once, so later configuration changes are not reflected in scale.
        displayDensity = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Resolves the actionBarSize attribute from the given context's theme and returns it in
     * pixels, truncated to int. It returns 0 when the theme does not define the attribute.
     */
    public static int getToolbarHeight(Context context) {
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(
                new int[]{R.attr.actionBarSize});
        int toolbarHeight = (int) styledAttributes.getDimension(0, 0);
        // The TypedArray must be recycled after the value is read, and getDimension is called
        // before that.
        styledAttributes.recycle();

        return toolbarHeight;
    }

    /**
     * One-shot flag: it returns true on the first call ever, because the default is true when the
     * key is missing, and stores false at the same time. Every later call, including calls in
     * later process runs, returns false.
     */
    public static boolean needGideLines() {
        boolean res = appContext.getSharedPreferences("constants", Context.MODE_PRIVATE).getBoolean("need_gidelines", true);
        if (res) {
            // apply writes asynchronously. The in-memory preference value is already false, so a
            // second call in the same process returns false even before the write finishes.
            appContext.getSharedPreferences("constants", Context.MODE_PRIVATE).edit().putBoolean("need_gidelines", false).apply();
        }
        return res;
    }

    /**
     * Converts dp to px with the cached density, rounding to the nearest int. With density 1.5,
     * 10.5 gives 15.75, which rounds to 16. Before init it returns 0.
     */
    public static int scale(float v) {
        return Math.round(displayDensity * v);
    }

    /**
     * Only the first call has any effect. It keeps the application context rather than the one
     * passed in, so this static reference does not hold on to an Activity, and it then reads the
     * density through init.
     */
    public static void setApplicationContext(Context context) {
        if (appContext == null) {
            appContext = context.getApplicationContext();
            init(appContext);
        }
    }

    /**
     * Same conversion as scale, but it reads the density from the given context on every call, so
     * it needs no prior setup. At density 3.0, 8dp gives 24px.
     */
    public static int dp(Context context, float value) {
        return Math.round(context.getResources().getDisplayMetrics().density * value);
    }

    /**
     * Reads the density from appContext on every call instead of the cached field. It throws
     * IllegalStateException, rather than returning 0, when no context has been set.
     */
    public static int dp(float value) {
        if (appContext == null) {
            throw new IllegalStateException("Application context is not set, call V.setApplicationContext() before using these methods");
        }
        return Math.round(appContext.getResources().getDisplayMetrics().density * value);
    }

    /**
     * LruCache counts entries by default, so it holds at most 12 drawables.
     * getDrawableCatIconWhite caches exactly 12 ids, so once all of them are loaded none is
     * evicted.
     */
    private static LruCache<Integer, VectorDrawableCompat> drawablesCache = new LruCache<>(12);

    // Animated visibility
    private static HashMap<View, ObjectAnimator> visibilityAnims = new HashMap<>();

    /**
     * Listener for the fade-in started by setVisibilityAnimated. It applies the requested
     * visibility at start, end and cancel, so the view is never left invisible while or after it
     * is shown.
     */
    private static class ShowAnimationListener extends AnimatorListenerAdapter {
        final View view;
        final int visibility;

        ShowAnimationListener(View view, int visibility) {
            this.view = view;
            this.visibility = visibility;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            // Making the view visible at start is needed, otherwise the alpha animation would run
            // on a view that cannot be seen.
            view.setVisibility(visibility);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            view.setVisibility(visibility);
            // Drops the finished animator so the map does not keep a reference to the view.
            visibilityAnims.remove(view);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // ObjectAnimator.cancel also calls onAnimationEnd, so the map entry is removed there
            // as well.
            view.setVisibility(visibility);
        }
    }

    /**
     * Listener for the fade-out. It applies the final visibility and resets alpha only when the
     * animation ran to completion, so a cancelled hide leaves the view visible at whatever alpha
     * it had reached.
     */
    private static class HideAnimationListener extends AnimatorListenerAdapter {
        final View view;
        final int visibility;
        /**
         * Set by onAnimationCancel. Because cancel is followed by onAnimationEnd, this flag is how
         * onAnimationEnd tells a completed run from a cancelled one.
         */
        boolean canceled;

        HideAnimationListener(View view, int visibility) {
            this.view = view;
            this.visibility = visibility;
            this.canceled = false;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // The tag and the map entry are cleared on both completion and cancel, so
            // setVisibilityAnimated no longer treats the view as fading out.
            view.setTag(tag_visibility_anim, null);
            visibilityAnims.remove(view);
            if (!canceled) {
                view.setVisibility(visibility);
                // Restoring alpha to 1 after hiding means a later plain setVisibility(VISIBLE)
                // shows the view fully opaque instead of at alpha 0.
                view.setAlpha(1.0f);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Only records the cancel. The cleanup happens in onAnimationEnd, which runs after it.
            canceled = true;
        }
    }

    /**
     * Sets the visibility of a view if not null.
     *
     * @param view       view to set visibility on
     * @param visibility visibility to set
     */
    public static void setVisibility(View view, int visibility) {
        // A null view is ignored rather than causing an exception.
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Fades a view in or out over 300 ms, and only when the requested state differs from its
     * effective state. Only VISIBLE counts as showing. Switching a hidden view between INVISIBLE
     * and GONE is a no-op, because both count as not visible. Null views are ignored.
     */
    public static void setVisibilityAnimated(View view, int visibility) {
        if (view != null) {
            boolean visible = visibility == View.VISIBLE;

            // A view that is VISIBLE but still tagged as fading out counts as not visible, so
            // asking to show it during a hide starts a fade-in.
            boolean isVisible = view.getVisibility() == View.VISIBLE && view.getTag(tag_visibility_anim) == null;
            // Equal states return without touching the view. For example, showing an already
            // opaque, visible view that is not fading out does nothing.
            if (visible != isVisible) {

                // Any running animator for this view is cancelled first. Its listener then applies
                // its own end state before the new animator replaces it in the map.
                if (visibilityAnims.containsKey(view)) {
                    visibilityAnims.get(view).cancel();
                    visibilityAnims.remove(view);
                }

                if (visible) {
                    float currentAlpha = view.getAlpha();
                    // Resumes from a partial alpha, otherwise it starts from 0. A hide cancelled
                    // at alpha 0.4 fades from 0.4 to 1.0, while a fully opaque but hidden view
                    // starts at 0.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", (currentAlpha < 1.0f ? currentAlpha : 0.0f), 1.0f);
                    animator.addListener(new ShowAnimationListener(view, visibility));
                    animator.setDuration(300);
                    visibilityAnims.put(view, animator);
                    animator.start();
                } else {
                    // With a single value, ObjectAnimator animates from the view's current alpha
                    // down to 0. HideAnimationListener applies the requested visibility only after
                    // the fade finishes.
                    ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha", 0.0f);
                    animator.addListener(new HideAnimationListener(view, visibility));
                    // The tag is set before start so that a call during the fade already sees the
                    // view as hiding.
                    view.setTag(tag_visibility_anim, true);
                    animator.setDuration(300);
                    visibilityAnims.put(view, animator);
                    animator.start();
                }
            }
        }
    }


    /**
     * Cancels possible visibility animation
     *
     * @param view
     */
    public static void cancelVisibilityAnimation(View view) {
        // Cancelling triggers the listener's cancel and end callbacks, which remove the map entry.
        // Alpha is then forced to 1, so a cancelled hide leaves the view opaque and visible, and a
        // cancelled show leaves it opaque. A null or unanimated view is a no-op, since the HashMap
        // has no entry for it.
        if (visibilityAnims.containsKey(view)) {
            visibilityAnims.get(view).cancel();
            view.setAlpha(1.0f);
        }
    }

    /**
     * Null or empty input returns false without running the regex. Anything else must fully match
     * the platform's EMAIL_ADDRESS pattern.
     */
    public static final boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * Gets offset for one view relative to other view
     *
     * @param view         view to measure offset for
     * @param relativeWith view to measure the offset relative to
     * @return offset
     */
    public static Point getViewOffset(View view, View relativeWith) {
        // Both arrays start at 0, so when either view is null the result is (0, 0) instead of an
        // exception.
        int[] pos = new int[]{0, 0};
        int[] parentPos = new int[]{0, 0};
        if (view != null && relativeWith != null) {
            view.getLocationOnScreen(pos);
            relativeWith.getLocationOnScreen(parentPos);
        }
        // The difference of screen positions. A view at (120, 300) and a reference at (20, 100)
        // give (100, 200).
        return new Point(pos[0] - parentPos[0], pos[1] - parentPos[1]);
    }

    /**
     * Finds clickable children in group
     *
     * @param group view group
     * @param x     x position of click to be performed
     * @param y     y position of click to be performed
     * @return clickable child view
     */
    public static View findClickableChild(ViewGroup group, int x, int y) {
        // Searches children in index order, using x and y in the group's own coordinate space. It
        // returns the first clickable child under the point. If a non-clickable child is itself a
        // group, it searches that group, and it returns null when nothing matches.
        for (int it = 0; it < group.getChildCount(); it++) {
            View view = group.getChildAt(it);
            // The comparisons are strict, so a point exactly on a child's edge does not hit that
            // child.
            if (view.getLeft() < x && view.getRight() > x && view.getTop() < y && view.getBottom() > y) {
                if (view.isClickable()) {
                    return view;
                } else if (view instanceof ViewGroup) {
                    // The point is shifted into the child's coordinates. A child at left 50, top
                    // 100 turns (60, 130) into (10, 30) for the nested search.
                    View result = findClickableChild((ViewGroup) view, x - view.getLeft(), y - view.getTop());
                    if (result != null) {
                        return result;
                    }
                }
            }
        }
        return null;
    }


    // Ids 1, 5-10, 33, 37-39 and 73 are top-level categories; the other ids are their subcategories
    public static Drawable getDrawableCatIconWhite(int id) {
        // Builds the white icon for a top-level id once and serves it from drawablesCache
        // afterwards. Every caller gets the same drawable instance, so changing its tint, bounds
        // or alpha affects all other users of that icon.
        Resources resources = YesmanApplication.context.getResources();

        switch (id) {
            case 1:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cleaner_white, null);
                    drawablesCache.put(id, d);
                }
                // The second lookup returns what was just stored, or the entry cached by an
                // earlier call.
                return drawablesCache.get(id);
            case 5:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_drill_white, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);
            case 6:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cat_boxing_inverse, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);
            case 7:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_move_white, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);
            case 8:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cat_camera_white, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);
            case 9:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_child_white_out, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);
            case 10:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cat_monitor_white, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);
            case 33:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cat_dog_white_out, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);
            case 73:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cat_seniors_white, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);
            case 37:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cat_education_white, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);

            case 38:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cat_carsmobiles_white, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);
            case 39:
                if (drawablesCache.get(id) == null) {
                    VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cat_cosmetics_white, null);
                    drawablesCache.put(id, d);
                }
                return drawablesCache.get(id);
        }
        // Ids without a case, including all subcategory ids, return null and are not cached.
        return null;
    }

    /**
     * Creates a fresh drawable on every call, with no caching, so callers may change it freely.
     * Ids 6, 8 and 37 use disabled or grey variants, while the other top-level ids use the same
     * white icons as getDrawableCatIconWhite. Unknown ids return null.
     */
    public static Drawable getDrawableCatIconDef(int id) {
        Resources resources = YesmanApplication.context.getResources();

        switch (id) {
            case 1:

                VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cleaner_white, null);

                return d;
            case 5:

                VectorDrawableCompat d2 = VectorDrawableCompat.create(resources, R.drawable.ic_drill_white, null);

                return d2;
            case 6:

                VectorDrawableCompat d3 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_boxing_disabled, null);

                return d3;
            case 7:

                VectorDrawableCompat d4 = VectorDrawableCompat.create(resources, R.drawable.ic_move_white, null);

                return d4;
            case 8:

                VectorDrawableCompat d5 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_camera_grey, null);

                return d5;
            case 9:

                VectorDrawableCompat d6 = VectorDrawableCompat.create(resources, R.drawable.ic_child_white_out, null);

                return d6;
            case 10:

                VectorDrawableCompat d7 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_monitor_white, null);

                return d7;
            case 33:

                VectorDrawableCompat d8 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_dog_white_out, null);

                return d8;
            case 73:

                VectorDrawableCompat d9 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_seniors_white, null);

                return d9;
            case 37:

                VectorDrawableCompat d10 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_education_disabled, null);

                return d10;

            case 38:

                VectorDrawableCompat d11 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_carsmobiles_white, null);

                return d11;
            case 39:

                VectorDrawableCompat d12 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_cosmetics_white, null);

                return d12;
        }
        return null;
    }


    /**
     * Maps a top-level id or any of its subcategory ids to the parent's true-white icon, creating
     * a new drawable each time. For example, 2, 13 and 17 all give the cleaner icon. Ids not
     * listed, such as 4, 11, 12, 18, 76, 78 and 80, return null.
     */
    public static Drawable getDrawableCatIconTrueWhite(int id) {
        Resources resources = YesmanApplication.context.getResources();

        switch (id) {
            case 1:
            case 2:
            case 3:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cleaner_true_white, null);
                return d;
            case 5:
            case 19:
            case 20:
            case 21:
            case 40:
            case 41:
            case 42:
            case 43:
                VectorDrawableCompat d2 = VectorDrawableCompat.create(resources, R.drawable.ic_drill_true_white, null);
                return d2;
            case 6:
            case 22:
            case 44:
            case 45:
            case 46:
                VectorDrawableCompat d3 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_boxing_true_white, null);
                return d3;
            case 7:
            case 23:
            case 24:
            case 47:
                VectorDrawableCompat d4 = VectorDrawableCompat.create(resources, R.drawable.ic_move_true_white, null);
                return d4;
            case 8:
            case 25:
            case 26:
            case 27:
            case 28:
            case 48:
            case 49:
            case 50:
                VectorDrawableCompat d5 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_camera_true_white, null);
                return d5;
            case 9:
            case 29:
            case 30:
            case 31:
            case 51:
                VectorDrawableCompat d6 = VectorDrawableCompat.create(resources, R.drawable.ic_child_true_white_out, null);
                return d6;
            case 10:
            case 32:
            case 52:
            case 53:
            case 54:
            case 55:
                VectorDrawableCompat d7 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_monitor_true_white, null);
                return d7;
            case 33:
            case 34:
            case 35:
            case 36:
            case 56:
            case 57:
                VectorDrawableCompat d8 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_dog_true_white_out, null);
                return d8;
            case 37:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
                VectorDrawableCompat d10 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_education_true_white, null);
                return d10;
            case 38:
            case 64:
            case 65:
            case 66:
            case 67:
                VectorDrawableCompat d11 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_carsmobiles_true_white, null);
                return d11;
            case 39:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                VectorDrawableCompat d12 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_cosmetics_true_white, null);
                return d12;
            case 73:
            case 74:
            case 75:
            case 77:
            case 79:
            case 81:
                VectorDrawableCompat d9 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_seniors_true_white, null);
                return d9;
        }
        return null;
    }

    /**
     * Uses the same id grouping as getDrawableCatIconTrueWhite, but with blue or default-colored
     * icons, and creates a new drawable on each call. Unlisted ids return null.
     */
    public static Drawable getDrawableCatIcon(int id) {
        Resources resources = YesmanApplication.context.getResources();

        switch (id) {
            case 1:
            case 2:
            case 3:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                VectorDrawableCompat d = VectorDrawableCompat.create(resources, R.drawable.ic_cleaner_blue, null);
                return d;
            case 5:
            case 19:
            case 20:
            case 21:
            case 40:
            case 41:
            case 42:
            case 43:
                VectorDrawableCompat d2 = VectorDrawableCompat.create(resources, R.drawable.ic_drill_blue, null);
                return d2;
            case 6:
            case 22:
            case 44:
            case 45:
            case 46:
                VectorDrawableCompat d3 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_boxing, null);
                return d3;
            case 7:
            case 23:
            case 24:
            case 47:
                VectorDrawableCompat d4 = VectorDrawableCompat.create(resources, R.drawable.ic_move_blue, null);
                return d4;
            case 8:
            case 25:
            case 26:
            case 27:
            case 28:
            case 48:
            case 49:
            case 50:
                VectorDrawableCompat d5 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_camera_blue, null);
                return d5;
            case 9:
            case 29:
            case 30:
            case 31:
            case 51:
                // This group, ids 9, 29-31 and 51, uses the pram icon here, unlike the child icon
                // in the white variants.
                VectorDrawableCompat d6 = VectorDrawableCompat.create(resources, R.drawable.ic_pram_blue, null);
                return d6;
            case 10:
            case 32:
            case 52:
            case 53:
            case 54:
            case 55:
                VectorDrawableCompat d7 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_monitor, null);
                return d7;
            case 33:
            case 34:
            case 35:
            case 36:
            case 56:
            case 57:
                VectorDrawableCompat d8 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_dog, null);
                return d8;
            case 37:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
                VectorDrawableCompat d10 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_education_blue, null);
                return d10;
            case 38:
            case 64:
            case 65:
            case 66:
            case 67:
                VectorDrawableCompat d11 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_carsmobiles_blue, null);
                return d11;
            case 39:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                VectorDrawableCompat d12 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_cosmetics_blue, null);
                return d12;
            case 73:
            case 74:
            case 75:
            case 77:
            case 79:
            case 81:
                VectorDrawableCompat d9 = VectorDrawableCompat.create(resources, R.drawable.ic_cat_seniors_blue, null);
                return d9;
        }
        return null;
    }

    /**
     * Returns a drawable resource id instead of a drawable, for top-level ids only. Subcategory
     * ids and unknown ids get the cleaner icon rather than null, so the result is always a usable
     * resource.
     */
    public static int getDrawableCatIconR(int catId) {
        YesmanApplication.context.getResources();
        switch (catId) {
            case 1:
                return R.drawable.ic_cleaner_blue;
            case 5:
                return R.drawable.ic_drill_blue;
            case 6:
                return R.drawable.ic_cat_boxing;
            case 7:
                return R.drawable.ic_move_blue;
            case 8:
                return R.drawable.ic_cat_camera_blue;
            case 9:
                return R.drawable.ic_pram_blue;
            case 10:
                return R.drawable.ic_cat_monitor;
            case 33:
                return R.drawable.ic_cat_dog;
            case 73:
                return R.drawable.ic_cat_seniors_blue;
            case 37:
                return R.drawable.ic_cat_education_blue;
            case 38:
                return R.drawable.ic_cat_carsmobiles_blue;
            case 39:
                return R.drawable.ic_cat_cosmetics_blue;
            default:
                return R.drawable.ic_cleaner_blue;
        }
    }

    /**
     * Returns a resolved ARGB color int, read through appContext, so setApplicationContext or init
     * must have run. Only top-level ids are mapped. Subcategory ids and unknown ids get the
     * cleaner color.
     */
    public static int getColorByCategoryId(int category_id) {
        switch (category_id) {
            case 1:
                return ContextCompat.getColor(appContext, R.color.cat_cleaner);
            case 5:
                return ContextCompat.getColor(appContext, R.color.cat_drill);
            case 6:
                return ContextCompat.getColor(appContext, R.color.cat_boxing);
            case 7:
                return ContextCompat.getColor(appContext, R.color.cat_moving);
            case 8:
                return ContextCompat.getColor(appContext, R.color.cat_photo);
            case 9:
                return ContextCompat.getColor(appContext, R.color.cat_kids);
            case 10:
                return ContextCompat.getColor(appContext, R.color.cat_computer);
            case 33:
                return ContextCompat.getColor(appContext, R.color.cat_animals);
            case 73:
                return ContextCompat.getColor(appContext, R.color.cat_seniors);
            case 37:
                return ContextCompat.getColor(appContext, R.color.cat_study);
            case 38:
                return ContextCompat.getColor(appContext, R.color.cat_cars);
            case 39:
                return ContextCompat.getColor(appContext, R.color.cat_garden);
            default:
                return ContextCompat.getColor(appContext, R.color.cat_cleaner);
        }
    }

    public static int getCategoryTitle(int id) {
        // Logs every call at debug level with the requested id.
        Log.d(TAG, "getCategoryTitle() called with: id = [" + id + "]");
        switch (id) {
            case 1:
                // Only top-level ids have category titles. Id 9 maps to the combined
                // kids-and-seniors title, and 73 has its own seniors title.
                return R.string.cat_cleaning;
            case 10:
                return R.string.cat_computer;
            case 5:
                return R.string.cat_repairs;
            case 38:
                return R.string.cat_cars;
            case 9:
                return R.string.cat_kids_seniors;
            case 33:
                return R.string.cat_animals;
            case 37:
                return R.string.cat_studies;
            case 39:
                return R.string.cat_garden;
            case 6:
                return R.string.cat_delivery;
            case 7:
                return R.string.cat_moving;
            case 8:
                return R.string.cat_photo;
            case 73:
                return R.string.cat_seniors;
            default:
                // Any other id, including every subcategory id, gets the generic
                // untranslated-subcategory string instead of an error.
                return R.string.subcat_without_translate;
        }
    }

    /**
     * Returns the drawable's own Bitmap when it is a BitmapDrawable holding one, shared and not
     * copied. Otherwise it renders the drawable into a new ARGB_8888 bitmap. The drawable must not
     * be null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        // Drawables with no intrinsic size, such as a plain color, report a non-positive width or
        // height. Those are rendered into a 1x1 bitmap, so the result is a single pixel of that
        // color.
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888); // Single color bitmap will be created of 1x1 pixel
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                    .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the caller's drawable, which keeps the new bounds after this returns.
        // A 48x48 vector ends up with bounds (0, 0, 48, 48).
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reports only whether the GPS location provider is enabled, through appContext. Network-based
     * location does not count.
     */
    public static boolean isGpsEnabled() {
        LocationManager lm = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);

        boolean gps_enabled = true;
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            gps_enabled = true;
        } else {
            gps_enabled = false;
        }

        return gps_enabled;
    }

    /**
     * Returns false when there is no active network. Otherwise the active network must be both
     * connected and available.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected() && netInfo.isAvailable();
    }

    public static void enforceUpdateDialogBadge(Context context) {
        // recalculate the dialogs badge
        MainActivity.recalculateDialogBadge();
    }

    /**
     * Maps a top-level category id to its round skill background. Despite the parameter name,
     * subcategory ids and any other id fall to the unchecked background, which is also the initial
     * value.
     */
    public static int getBackgroundSkill(int subCatId) {
        int res = R.drawable.bg_round_skill_child_unchek;
        switch (subCatId) {
            case 1:
                res = R.drawable.bg_round_skill_child_cleaner;
                break;
            case 5:
                res = R.drawable.bg_round_skill_child_drill;
                break;
            case 6:
                res = R.drawable.bg_round_skill_child_boxing;
                break;
            case 7:
                res = R.drawable.bg_round_skill_child_moving;
                break;
            case 8:
                res = R.drawable.bg_round_skill_child_photo;
                break;
            case 9:
                res = R.drawable.bg_round_skill_child_kids;
                break;
            case 10:
                res = R.drawable.bg_round_skill_child_computer;
                break;
            case 33:
                res = R.drawable.bg_round_skill_child_animals;
                break;
            case 73:
                res = R.drawable.bg_round_skill_child_seniors;
                break;
            case 37:
                res = R.drawable.bg_round_skill_child_study;
                break;
            case 38:
                res = R.drawable.bg_round_skill_child_cars;
                break;
            case 39:
                res = R.drawable.bg_round_skill_child_garden;
                break;
            default:
                res = R.drawable.bg_round_skill_child_unchek;
                break;
        }
        return res;
    }

    /**
     * Returns a color resource id, not a color value, so callers must resolve it, for example with
     * ContextCompat.getColor. It uses the same top-level mapping and cleaner default as
     * getColorByCategoryId.
     */
    public static int getColorById(int subCatId) {
        int res;
        switch (subCatId) {
            case 1:
                res = R.color.cat_cleaner;
                break;
            case 5:
                res = R.color.cat_drill;
                break;
            case 6:
                res = R.color.cat_boxing;
                break;
            case 7:
                res = R.color.cat_moving;
                break;
            case 8:
                res = R.color.cat_photo;
                break;
            case 9:
                res = R.color.cat_kids;
                break;
            case 10:
                res = R.color.cat_computer;
                break;
            case 33:
                res = R.color.cat_animals;
                break;
            case 73:
                res = R.color.cat_seniors;
                break;
            case 37:
                res = R.color.cat_study;
                break;
            case 38:
                res = R.color.cat_cars;
                break;
            case 39:
                res = R.color.cat_garden;
                break;
            default:
                res = R.color.cat_cleaner;
                break;
        }
        return res;
    }

    /**
     * Returns the category icon resource for a top-level id. Any other id defaults to the cleaner
     * icon, so the result is never 0 or -1.
     */
    public static int getDrawDrawableCatIcon(int id) {
        switch (id) {
            case 1:
                return R.drawable.ic_cat_cleaner;
            case 5:
                return R.drawable.ic_cat_repairs;
            case 6:
                return R.drawable.ic_cat_boxing;
            case 7:
                return R.drawable.ic_cat_move;
            case 8:
                return R.drawable.ic_cat_photo;
            case 9:
                return R.drawable.ic_cat_kids;
            case 10:
                return R.drawable.ic_cat_monitor;
            case 33:
                return R.drawable.ic_cat_animals;
            case 73:
                return R.drawable.ic_cat_seniors;
            case 37:
                return R.drawable.ic_cat_education;
            case 38:
                return R.drawable.ic_cat_carsmobiles;
            case 39:
                return R.drawable.ic_cat_cosmetics;

            default:
                return R.drawable.ic_cat_cleaner;
        }
    }

    /**
     * Maps a top-level id or any of its subcategory ids to the parent's background drawable. The
     * id grouping is the same as in getDrawableCatIcon.
     */
    public static int getDrawableCatBackground(int category) {
        switch (category) {
            case 1:
            case 2:
            case 3:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                return R.drawable.bg_cleaner;
            case 5:
            case 19:
            case 20:
            case 21:
            case 40:
            case 41:
            case 42:
            case 43:
                return R.drawable.bg_drill;
            case 6:
            case 22:
            case 44:
            case 45:
            case 46:
                return R.drawable.bg_boxing;

            case 7:
            case 23:
            case 24:
            case 47:
                return R.drawable.bg_moving;
            case 8:
            case 25:
            case 26:
            case 27:
            case 28:
            case 48:
            case 49:
            case 50:
                return R.drawable.bg_photo;
            case 9:
            case 29:
            case 30:
            case 31:
            case 51:
                return R.drawable.bg_kids;
            case 10:
            case 32:
            case 52:
            case 53:
            case 54:
            case 55:
                return R.drawable.bg_computer;
            case 33:
            case 34:
            case 35:
            case 36:
            case 56:
            case 57:
                return R.drawable.bg_animals;
            case 37:
            case 58:
            case 59:
            case 60:
            case 61:
            case 62:
            case 63:
                return R.drawable.bg_study;
            case 38:
            case 64:
            case 65:
            case 66:
            case 67:
                return R.drawable.bg_cars;
            case 39:
            case 68:
            case 69:
            case 70:
            case 71:
            case 72:
                return R.drawable.bg_garden;
            case 73:
            case 74:
            case 75:
            case 77:
            case 79:
            case 81:
                return R.drawable.bg_seniors;
        }
        // Any id outside the groups, such as 4 or 18, gets the generic blue background rather than
        // null.
        return R.drawable.bg_category_icon_blue;
    }

    /**
     * Notification-style marker drawable for a top-level id. Unknown ids share the marker used for
     * id 1.
     */
    public static int getDrawableCatMarker(int id) {
        switch (id) {
            case 1:
                return R.drawable.notification_copy;
            case 5:
                return R.drawable.notification_drill;
            case 6:
                return R.drawable.notification_boxing;
            case 7:
                return R.drawable.notification_moving;
            case 8:
                return R.drawable.notification_photo;
            case 9:
                return R.drawable.notification_kids;
            case 10:
                return R.drawable.notification_computer;
            case 33:
                return R.drawable.notification_animals;
            case 73:
                return R.drawable.notification_seniors;
            case 37:
                return R.drawable.notification_education;
            case 38:
                return R.drawable.notification_cars;
            case 39:
                return R.drawable.notification_garden;

            default:
                return R.drawable.notification_copy;
        }
    }

    /**
     * Only 0 and 1 are mapped. Any other value returns -1, which is not a string resource, so
     * callers must check for it before passing it to getString.
     */
    public static int getGenderTitle(int gender) {
        switch (gender) {
            case 0:
                return R.string.gender_female;
            case 1:
                return R.string.gender_male;

            default:
                return -1;
        }
    }

    /**
     * Title resource for a subcategory id only. Some ids share a string: 23 and 40 both return
     * subcat_furniture, and 49 and 70 both return subcat_makeup.
     */
    public static int getSubcategoryTitle(int id) {
        switch (id) {
            case 2:
                return R.string.subcat_house_cleaning;
            case 3:
                return R.string.subcat_windows;
            case 13:
                return R.string.subcat_laundary;
            case 14:
                return R.string.subcat_garbage;
            case 15:
                return R.string.subcat_ironing;
            case 16:
                return R.string.subcat_garden;
            case 17:
                return R.string.subcat_pool;

            case 19:
                return R.string.subcat_plumber;
            case 20:
                return R.string.subcat_dish_washer;
            case 21:
                return R.string.subcat_washing_machine;
            case 22:
                return R.string.subcat_food_groceries;
            case 23:
                return R.string.subcat_furniture;
            case 24:
                return R.string.subcat_people;
            case 25:
                return R.string.subcat_wedding;
            case 26:
                return R.string.subcat_celebration;
            case 27:
                return R.string.subcat_portrait;
            case 28:
                return R.string.subcat_photobook;

            case 29:
                return R.string.subcat_babysitting;
            case 30:
                return R.string.subcat_nurse;
            case 31:
                return R.string.subcat_medic;
            case 32:
                return R.string.subcat_repair;
            case 34:
                return R.string.subcat_walking;
            case 35:
                return R.string.subcat_transport;
            case 36:
                return R.string.subcat_haircut;

            case 40:
                return R.string.subcat_furniture;
            case 41:
                return R.string.subcat_heating;
            case 42:
                return R.string.subcat_computer;
            case 43:
                return R.string.subcat_electronics;
            case 44:
                return R.string.subcat_documents;
            case 45:
                return R.string.subcat_parcels;
            case 46:
                return R.string.subcat_medicals;
            case 47:
                return R.string.subcat_assistant;
            case 48:
                return R.string.subcat_modelling;
            case 49:
                return R.string.subcat_makeup;
            case 50:
                return R.string.subcat_real_estate;
            case 51:
                return R.string.subcat_event_manager;

            case 52:
                return R.string.subcat_software;
            case 53:
                return R.string.subcat_setup;
            case 54:
                return R.string.subcat_data_recovery;
            case 55:
                return R.string.subcat_consulting;
            case 56:
                return R.string.subcat_veterinarian;
            case 57:
                return R.string.subcat_mating;

            case 58:
                return R.string.subcat_repetitor;
            case 59:
                return R.string.subcat_homework;
            case 60:
                return R.string.subcat_languages;
            case 61:
                return R.string.subcat_dancing;
            case 62:
                return R.string.subcat_music;
            case 63:
                return R.string.subcat_sports;

            case 64:
                return R.string.subcat_repairs;
            case 65:
                return R.string.subcat_wash;
            case 66:
                return R.string.subcat_transportation;
            case 67:
                return R.string.subcat_service;

            case 68:
                return R.string.subcat_nails;
            case 69:
                return R.string.subcat_hairdresser;
            case 70:
                return R.string.subcat_makeup;
            case 71:
                return R.string.subcat_fashion;
            case 72:
                return R.string.subcat_tailor;

            case 74:
                return R.string.subcat_house_help;
            case 75:
                return R.string.subcat_doctor;
            case 77:
                return R.string.subcat_nurse_senior;
            case 79:
                return R.string.subcat_shopping;
            case 81:
                return R.string.subcat_transportation_senior;
            default:
                // Top-level ids and unknown ids fall here, so callers need getCategoryTitle to
                // name a top-level category.
                return R.string.subcat_without_translate;
        }
    }

    /**
     * Placeholder image for a top-level id. Ids 5, 6 and 7 share one image, and 37 and 73 share
     * the study placeholder.
     */
    public static int getTaskPlaceholder(int id) {
        switch (id) {
            case 1:
                return R.drawable.cat_cleaning_placeholder;
            case 5:
            case 6:
            case 7:
                return R.drawable.cat_delivery_and_repairs;
            case 8:
                return R.drawable.cat_photo_placeholder;
            case 9:
                return R.drawable.cat_kids_placeholder;
            case 10:
                return R.drawable.cat_computer_placeholder;
            case 33:
                return R.drawable.cat_animals_placeholder;
            case 73:
                return R.drawable.cat_study_placeholder;
            case 37:
                return R.drawable.cat_study_placeholder;
            case 38:
                return R.drawable.cat_cars_placeholder;
            case 39:
                return R.drawable.cat_garden_placeholder;

            default:
                // Returns -1 for any other id, including subcategory ids. That is not a drawable
                // resource, so callers must check for it before loading the result.
                return -1;
        }
    }
}
