// Stand-in for Firebase JobDispatcher (com.firebase.jobdispatcher), which no registry here serves:
// the service a job runs in. GooglePlayDriver creates it, attaches it to the app's context and
// calls onStartJob on the main thread.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    private GooglePlayDriver driver;
    /**
     * Set when the driver stopped the job; jobFinished is then ignored.
     */
    boolean stopped;

    /**
     * Return true while the work goes on in the background (then call jobFinished), false when
     * it is already done.
     */
    public abstract boolean onStartJob(JobParameters job);

    /**
     * Called when a running job is stopped before jobFinished; true asks to run it again.
     */
    public abstract boolean onStopJob(JobParameters job);

    /**
     * Ends the job; with needsReschedule it is run again after the retry delay.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        driver.onJobFinished(this, (Job) job, needsReschedule);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    void start(Context base, GooglePlayDriver driver, Job job) {
        attachBaseContext(base);
        this.driver = driver;
        onCreate();
        if (!onStartJob(job)) {
            driver.onJobFinished(this, job, false);
        }
    }
}
