// Stand-in for Crashlytics (com.crashlytics.android, Fabric's crash reporting), which no registry
// here serves. It sends nothing anywhere: started by Fabric.with, it writes each uncaught
// exception's stack trace to a report file under the app's files dir (crashlytics/) and to the
// log, then hands the exception on to the handler that was there before.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.core.CrashlyticsCore;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Crashlytics {

    private static final String TAG = "Crashlytics";

    private final CrashlyticsCore core;
    private File reportDir;

    private Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    /**
     * Called by Fabric.with.
     */
    public void onStart(Context context) {
        reportDir = new File(context.getFilesDir(), "crashlytics");
    }

    /**
     * Writes the report; returns the file, or null when the core is disabled or writing failed.
     */
    public File recordCrash(Thread thread, Throwable throwable) {
        if (core.isDisabled() || reportDir == null) {
            return null;
        }
        Log.e(TAG, "Uncaught exception in thread " + thread.getName(), throwable);
        File report = new File(reportDir, "crash-" + System.currentTimeMillis() + ".txt");
        if (!reportDir.isDirectory() && !reportDir.mkdirs()) {
            return null;
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(report))) {
            writer.println("thread: " + thread.getName());
            throwable.printStackTrace(writer);
        } catch (IOException e) {
            Log.e(TAG, "Cannot write " + report, e);
            return null;
        }
        return report;
    }

    public static class Builder {
        private CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core != null ? core : new CrashlyticsCore.Builder().build());
        }
    }
}
