package de.telvador.data.cache.image;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Entry point to Glide with the app's module (MyAppGlideModule) applied, in the shape Glide's
 * annotation processor gives it, kept to what the app calls.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static RequestManager with(@NonNull Context context) {
        return Glide.with(context);
    }

    @NonNull
    public static RequestManager with(@NonNull Activity activity) {
        return Glide.with(activity);
    }
}
