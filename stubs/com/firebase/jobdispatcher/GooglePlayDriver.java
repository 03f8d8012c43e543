// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry here serves.
// Instead of handing jobs to Google Play services it runs them in this process: on the main looper
// at the start of the job's execution window, once its constraints hold, in a new instance of the
// job's JobService (which must be declared in the manifest). Jobs live as long as the process.
package com.firebase.jobdispatcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class GooglePlayDriver implements Driver {

    private static final String TAG = "GooglePlayDriver";
    /**
     * Delay before a job that asked to be rescheduled, or that waits for a network, is tried again.
     */
    static final long RETRY_DELAY_MS = 30_000;

    // Shared by all drivers, as all of them stand for the one scheduler of the device.
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Runnable> pending = new HashMap<>();
    private static final Map<String, JobService> running = new HashMap<>();

    private final Context context;

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * A job whose tag is already waiting is dropped unless it replaces the waiting one; a
     * replacing job also stops a running job with its tag.
     */
    @Override
    public int schedule(Job job) {
        try {
            context.getPackageManager().getServiceInfo(new ComponentName(context, job.getService()), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Service not declared in the manifest: " + job.getService().getName());
            return FirebaseJobDispatcher.SCHEDULE_RESULT_BAD_SERVICE;
        }
        synchronized (pending) {
            String tag = job.getTag();
            if (pending.containsKey(tag) && !job.shouldReplaceCurrent()) {
                return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
            }
            if (job.shouldReplaceCurrent()) {
                Runnable old = pending.remove(tag);
                if (old != null) {
                    handler.removeCallbacks(old);
                }
                JobService service = running.remove(tag);
                if (service != null) {
                    handler.post(() -> stop(service, job));
                }
            }
            post(job, job.getTrigger().windowStart * 1000L);
        }
        return FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS;
    }

    private void post(Job job, long delayMs) {
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (pending) {
                    if (pending.get(job.getTag()) != this) {
                        return;
                    }
                    if (job.hasConstraint(Constraint.ON_ANY_NETWORK) && !isNetworkConnected()) {
                        handler.postDelayed(this, RETRY_DELAY_MS);
                        return;
                    }
                    pending.remove(job.getTag());
                }
                start(job);
            }
        };
        synchronized (pending) {
            pending.put(job.getTag(), run);
        }
        handler.postDelayed(run, delayMs);
    }

    private void start(Job job) {
        JobService service;
        try {
            service = job.getService().newInstance();
        } catch (IllegalAccessException | InstantiationException e) {
            Log.e(TAG, "Cannot create " + job.getService().getName(), e);
            return;
        }
        synchronized (pending) {
            running.put(job.getTag(), service);
        }
        service.start(context, this, job);
    }

    /**
     * A stopped job is not run again: the job that replaced it takes its place.
     */
    private void stop(JobService service, Job job) {
        service.stopped = true;
        service.onStopJob(job);
        service.onDestroy();
    }

    void onJobFinished(JobService service, Job job, boolean needsReschedule) {
        synchronized (pending) {
            if (service.stopped) {
                return;
            }
            running.remove(job.getTag(), service);
        }
        handler.post(service::onDestroy);
        if (needsReschedule) {
            post(job, RETRY_DELAY_MS);
        } else if (job.isRecurring()) {
            post(job, job.getTrigger().windowStart * 1000L);
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
