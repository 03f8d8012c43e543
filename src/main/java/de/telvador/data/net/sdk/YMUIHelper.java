package de.telvador.data.net.sdk;

import android.content.Context;

/**
 * Keeps the application context for SDK code that runs outside any component, e.g. the token
 * store. YMSdk sets it when it is created.
 */
public class YMUIHelper {

    private static Context sApplicationContext;

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public static void setApplicationContext(Context context) {
        sApplicationContext = context;
    }
}
