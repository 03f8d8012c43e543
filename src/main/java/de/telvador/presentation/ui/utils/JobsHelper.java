/*
 * Schedules a one-shot MyJobService job through FirebaseJobDispatcher with the Google Play driver,
 * passing the message ids string as the "ids" extra; readMessage converts a single id, e.g. 42 to
 * "42", and delegates.
 */
package de.telvador.presentation.ui.utils;

import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.Driver;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;

import de.telvador.domain.MyJobService;
import de.telvador.presentation.YesmanApplication;

import java.util.UUID;

public class JobsHelper {

    public static void readMessage(long id){
        String array=Long.toString(id);
        readMessages(array);
    }

    public static void readMessages(String ids){
        Driver driver = new GooglePlayDriver(YesmanApplication.context);
        FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(driver);
        Bundle bundle = new Bundle();
        bundle.putString("ids", ids);
        // The random UUID tag makes each call a separate job, so with replaceCurrent false earlier
        // pending jobs are kept; it runs once any network is available and survives reboots.
        Job myJob = dispatcher.newJobBuilder()
                .setService(MyJobService.class)
                .setTag("msgread-" + UUID.randomUUID())
                .setConstraints(Constraint.ON_ANY_NETWORK)
                .setTrigger(Trigger.NOW)
                .setLifetime(Lifetime.FOREVER)
                .setReplaceCurrent(false)
                .setRecurring(false)
                .setExtras(bundle)
                .build();
        int sh= dispatcher.schedule(myJob);
        // A non-zero result means scheduling failed; it is only logged.
        if(sh!=0) Log.e("JobSchedule","error");
    }
}
