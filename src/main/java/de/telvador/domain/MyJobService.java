/*
 * Runs dispatcher jobs chosen by the part of the tag before the first "-". "message" jobs send a
 * chat message upstream through Firebase Cloud Messaging from a background task, and "msgread"
 * jobs report read message ids through the API when a user is logged in. Both paths call
 * jobFinished when they are done, and onStartJob returns true for them because the work is still
 * running.
 */
package de.telvador.domain;

import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMApi;
import de.telvador.data.net.sdk.api.YMParameters;
import de.telvador.presentation.ui.utils.JobsHelper;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters job) {
        String tag = job.getTag();
        Log.e("job","3");
        // A tag such as "message-42" selects the "message" case; other prefixes return false, so
        // the job counts as done.
        switch (tag.split("-")[0]) {
            case "message":
                Log.e("job","message");
                sendMessage(job);
                return true;
            case "msgread":
                Log.e("Job","msgread");
                sendMessagesRead(job);
                return true;

        }
        return false;
    }

    private void sendMessage(final JobParameters job) {
        // The send runs on an AsyncTask so the network call stays off the main thread that calls
        // onStartJob.
        new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object... params) {
                try{
                    Bundle message = job.getExtras();
                    JSONObject jsonObject = new JSONObject();
                    // The extras are expected to hold "owner_id", "local_id" and "message"; the
                    // local id also serves as the upstream message id.
                    jsonObject.put("receiverId", message.getLong("owner_id"));
                    jsonObject.put("localId", message.getLong("local_id"));
                    jsonObject.put("message", message.getString("message"));
                    Log.e("messageSend", "mid: " + Long.toString(message.getLong("local_id")));
                    String id = Long.toString(message.getLong("local_id"));
                    RemoteMessage msg = new RemoteMessage.Builder("YOUR_SENDER_ID@gcm.googleapis.com")
                            .setMessageId(id)
                            .addData("message", jsonObject.toString())
                            .build();
                    // send only hands the message to Firebase; delivery is not confirmed here.
                    FirebaseMessaging.getInstance().send(msg);

                }catch (JSONException ex){
                    ex.printStackTrace();
                    return false;
                }
                return true;
            }

            @Override
            protected void onPostExecute(Boolean aBoolean) {
                super.onPostExecute(aBoolean);
                // Runs after success or failure alike and never asks for a reschedule.
                jobFinished(job,false);
            }
        }.execute();
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        String tag = job.getTag();
        switch (tag.split("-")[0]) {
            case "message":
                // true asks the dispatcher to retry a stopped "message" job; a stopped "msgread"
                // job is dropped.
                return true;
        }
        return false;
    }

    private void sendMessagesRead(final JobParameters parameters) {
        if(YMSdk.isLoggedIn()){
            Log.e("JobService","send read");
            YMApi.messages().read(
                    YMParameters.from(
                        "messageIds", parameters.getExtras().getString("ids")
                    )
            ).asObservable()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(responseApiMessageRead -> {
                        // Subscribed on the io scheduler and observed on the main thread, so
                        // jobFinished is called from the main thread.
                        jobFinished(parameters, false);
                    }, ex -> {
                        // On failure the same ids are handed to JobsHelper.readMessages before the
                        // job is finished.
                        JobsHelper.readMessages(parameters.getExtras().getString("ids"));
                        jobFinished(parameters, false);
                    });
        } else {
            // Without a login the job is finished at once so that it does not stay open.
            jobFinished(parameters, false);
        }
    }
}
