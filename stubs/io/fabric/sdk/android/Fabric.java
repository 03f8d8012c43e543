// Stand-in for Fabric (io.fabric.sdk.android), the SDK that starts the Crashlytics kit, which no
// registry here serves. It starts the given kits and routes uncaught exceptions to them.
package io.fabric.sdk.android;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

public class Fabric {

    private static Fabric singleton;
    private static boolean handlerInstalled;

    private final Crashlytics[] kits;

    private Fabric(Crashlytics[] kits) {
        this.kits = kits;
    }

    /**
     * Starts the kits. Calling it again replaces the kits; the exception handler is installed
     * only once, in front of the one that was there before.
     */
    public static synchronized Fabric with(Context context, Crashlytics... kits) {
        for (Crashlytics kit : kits) {
            kit.onStart(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        }
        singleton = new Fabric(kits);
        if (!handlerInstalled) {
            handlerInstalled = true;
            Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
                for (Crashlytics kit : singleton.kits) {
                    kit.recordCrash(thread, throwable);
                }
                if (previousHandler != null) {
                    previousHandler.uncaughtException(thread, throwable);
                }
            });
        }
        return singleton;
    }
}
