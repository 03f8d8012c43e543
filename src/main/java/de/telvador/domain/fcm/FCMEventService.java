/*
 * Receives Firebase push messages, records each payload in preferences and, for a logged-in user,
 * dispatches on the upper-cased "type" field to a handler that parses the JSON in "command".
 * Handlers update local message or task state through interactor use cases, post events on the
 * EventBus and raise notifications through YMNotificationManager. A chat message may first be
 * enriched with task info and the performer's name; nextmessage then saves it and chooses between
 * posting to an open chat and notifying. New tokens are stored and passed to TokenManager for
 * registration. Failed upstream sends whose id starts with "message" get a retry job scheduled
 * through FirebaseJobDispatcher.
 */
package de.telvador.domain.fcm;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Lifetime;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import de.telvador.R;
import de.telvador.data.model.EventDialogsUpdated;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.domain.DataManager;
import de.telvador.domain.MyJobService;
import de.telvador.domain.YMNotificationManager;
import de.telvador.domain.YesmanLogger;
import de.telvador.domain.events.UserWritingEvent;
import de.telvador.domain.interactor.GetLocalUser;
import de.telvador.domain.interactor.GetMessage;
import de.telvador.domain.interactor.SaveMessage;
import de.telvador.domain.interactor.UpdateLocalTask;
import de.telvador.domain.interactor.UpdateMessageReaded;
import de.telvador.domain.interactor.UpdateMessageSended;
import de.telvador.presentation.YesmanApplication;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FCMEventService extends FirebaseMessagingService {
    public static final String TOKEN_UPLOADED = "token_uploaded";


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        YesmanLogger.info("Mira", "push =" + remoteMessage.getData().toString());

        // Stored before the login check, so the last raw payload is kept even when the user is
        // logged out and nothing else is done with it.
        DataManager.getInstance().stringToPreferences("push", remoteMessage.getData().toString());

        // Pushes that arrive while logged out go no further than the preference write above.
        if (YMSdk.isLoggedIn()) {
            try {
                // Both fields are read as strings. A payload without "type" gives null, and
                // type.toUpperCase() then throws; the catch below turns that into a log line.
                String type = (String) remoteMessage.getData().get("type");
                String command = (String) remoteMessage.getData().get("command");
                // Matching is case-insensitive because type is upper-cased first. Each case stores
                // the raw command under a key equal to the type name before handling it.
                switch (type.toUpperCase()) {
                    case "READ_MESSAGE":
                        DataManager.getInstance().stringToPreferences("READ_MESSAGE", command);
                        messageReaded(command);
                        break;
                    case "WRITING":
                        DataManager.getInstance().stringToPreferences("WRITING", command);
                        userWriting(command);
                        break;
                    case "MESSAGE":
                        DataManager.getInstance().stringToPreferences("MESSAGE", command);
                        message(command);
                        break;
                    case "CANDIDATE_REQUEST":
                        DataManager.getInstance().stringToPreferences("CANDIDATE_REQUEST", command);
                        newCandidate(command);
                        break;
                    case "CANDIDATE_INVITE":
                        DataManager.getInstance().stringToPreferences("CANDIDATE_INVITE", command);
                        candidateInvite(command);
                        break;
                    case "CANDIDATE_APPROVE":
                        YesmanLogger.v("Mira", "push CANDIDATE_APPROVE");
                        DataManager.getInstance().stringToPreferences("CANDIDATE_APPROVE", command);
                        taskRequestApprove(command);
                        break;
                    case "CANDIDATE_REJECT":
                        DataManager.getInstance().stringToPreferences("CANDIDATE_REJECT", command);
                        taskRequestReject(command);
                        break;
                    case "VOTE_FOR_CLIENT":
                        DataManager.getInstance().stringToPreferences("VOTE_FOR_CLIENT", command);
                        taskRequestVote(command);
                        break;
                    case "VOTE_FOR_EMPLOYEE":
                        DataManager.getInstance().stringToPreferences("VOTE_FOR_EMPLOYEE", command);
                        taskRequestVoteEMPLOYEE(command);
                        break;
                    case "VOTE_FOR_SKILLS":
                        DataManager.getInstance().stringToPreferences("VOTE_FOR_SKILLS", command);
                        taskRequestVoteSkills(command);
                        break;
                    case "IS_START_TASK":
                        YesmanLogger.v("Mira", "push IS_START_TASK");
                        DataManager.getInstance().stringToPreferences("IS_START_TASK", command);
                        taskIsStart(command);
                        break;
                    case "ON_SERVER_MESSAGE":
                        DataManager.getInstance().stringToPreferences("ON_SERVER_MESSAGE", command);
                        messageSendedToServer(command);
                        break;
                    case "CANDIDATE_NOT_FOUND":
                        YesmanLogger.v("Mira", "push CANDIDATE_NOT_FOUND");
                        DataManager.getInstance().stringToPreferences("CANDIDATE_NOT_FOUND", command);
                        taskCandidateNotFound(command);
                        break;
                    // Unrecognised types are only recorded, with type and command joined into one
                    // string.
                    default:
                        DataManager.getInstance().stringToPreferences("unknown push", type + command);
                }
            } catch (Exception e) {
                YesmanLogger.info("Mira", "push try error = " + e.getMessage());
            }

        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // A token is acted on only when it is non-empty and differs from the stored FCM token; a
        // repeat of the known token is ignored.
        if (!token.equals("") && !DataManager.getInstance().getFcmToken().equals(token)) {
            Log.d("Mira", " FCMEventService:  NewToken !=OLD Token ");
            // When logged in, the token becomes both the current and the temporary token and is
            // registered at once. Otherwise it is kept only as the temporary token, which
            // TokenManager.managerToken can send later.
            if (YMSdk.isLoggedIn()) {
                DataManager.getInstance().saveFcmToken(token);
                DataManager.getInstance().saveTempFcmToken(token);
                TokenManager.sendRegistrationToServer(token);
            } else {
                DataManager.getInstance().saveTempFcmToken(token);

            }

        }

    }

    /**
     * Expects a JSON object with messageId, localId and date; optLong turns missing keys into 0.
     * The update's result is ignored and its errors are only printed.
     */
    private void messageSendedToServer(String body) throws JSONException {
        JSONObject row = new JSONObject(body);
        new UpdateMessageSended(false, row.optLong("messageId"), row.optLong("localId"), row.optLong("date")).execute().subscribe(aBoolean -> {
        }, Throwable::printStackTrace);
    }

    /**
     * Marks a message as read by the given user. Both ids are read with optInt, so absent keys
     * give 0.
     */
    private void messageReaded(String body) throws JSONException {
        JSONObject row = new JSONObject(body);
        new UpdateMessageReaded(false, row.optInt("messageId"), row.optInt("userId")).execute().subscribe(aBoolean -> {
        }, Throwable::printStackTrace);
    }

    /**
     * A command without userId yields -1, the same value UserWritingEvent uses as its field
     * default.
     */
    private void userWriting(String message) throws JSONException {
        JSONObject row = new JSONObject(message);
        int id = row.optInt("userId", -1);
        EventBus.getDefault().post(new UserWritingEvent(id));
    }

    /**
     * The task comes from the nested "task" object. The local task update and the approve
     * notification are both started here; the notification does not depend on the update's result.
     * JSON errors are discarded without logging.
     */
    private void taskRequestApprove(String body) {
        try {
            JSONObject row = new JSONObject(body);
            row = row.optJSONObject("task");

            YMApiTask task = new YMApiTask(row);

            new UpdateLocalTask(false, task).execute().subscribe(aBoolean -> {
            }, Throwable::printStackTrace);

            YMNotificationManager.getInstance().notifyCandidateApprove(task);

        } catch (JSONException e) {
        }
    }

    /**
     * Same flow as approval: update the local task from the nested "task" object, then show the
     * reject notification.
     */
    private void taskRequestReject(String body) {
        try {
            JSONObject row = new JSONObject(body);
            row = row.optJSONObject("task");

            YMApiTask task = new YMApiTask(row);
            new UpdateLocalTask(false, task).execute().subscribe(aBoolean -> {
            }, Throwable::printStackTrace);
            YMNotificationManager.getInstance().notifyCandidateReject(task);

        } catch (JSONException e) {
        }
    }

    /**
     * Both task and user come from the nested "task" object; the user is read from its "user" key.
     * Nothing is stored locally, only a notification is shown.
     */
    private void candidateInvite(String body) {
        try {
            JSONObject row = new JSONObject(body);
            row = row.optJSONObject("task");

            YMApiTask task = new YMApiTask(row);
            YMApiUser user = new YMApiUser(row.optJSONObject("user"));
            YMNotificationManager.getInstance().notifyInvitedCandidate(task, user);
        } catch (JSONException e) {
        }
    }

    /**
     * Unwraps "task" here and again when building the task, while the user is read from the
     * once-unwrapped object, so the payload is expected to hold task.task and task.user.
     */
    private void newCandidate(String body) {
        try {
            JSONObject row = new JSONObject(body);
            row = row.optJSONObject("task");

            YMApiTask task = new YMApiTask(row.optJSONObject("task"));
            YMApiUser user = new YMApiUser(row.optJSONObject("user"));

            YMNotificationManager.getInstance().notifyNewCandidate(task, user);
        } catch (JSONException e) {
        }
    }

    /**
     * The task is read from a doubly nested "task" object and only a notification is raised; the
     * local task is not updated.
     */
    private void taskRequestVote(String body) {
        try {
            JSONObject row = new JSONObject(body);
            row = row.optJSONObject("task");

            YMApiTask task = new YMApiTask(row.optJSONObject("task"));
            YMNotificationManager.getInstance().notifyRequestVote(task);

        } catch (JSONException e) {
        }
    }

    /**
     * Same doubly nested "task" lookup as taskRequestVote, with the employee vote notification.
     */
    private void taskRequestVoteEMPLOYEE(String body) {
        try {
            JSONObject row = new JSONObject(body);
            row = row.optJSONObject("task");

            YMApiTask task = new YMApiTask(row.optJSONObject("task"));
            YMNotificationManager.getInstance().notifyRequestVoteEMPLOYEE(task);

        } catch (JSONException e) {
        }
    }

    /**
     * Same doubly nested "task" lookup as taskRequestVote, with the skills vote notification.
     */
    private void taskRequestVoteSkills(String body) {
        try {
            JSONObject row = new JSONObject(body);
            row = row.optJSONObject("task");

            YMApiTask task = new YMApiTask(row.optJSONObject("task"));
            YMNotificationManager.getInstance().notifyRequestVoteSkills(task);

        } catch (JSONException e) {
        }
    }

    /**
     * Same doubly nested "task" lookup as the vote handlers; only the start notification is
     * raised.
     */
    private void taskIsStart(String body) {
        try {
            JSONObject row = new JSONObject(body);
            row = row.optJSONObject("task");

            YMApiTask task = new YMApiTask(row.optJSONObject("task"));
            YMNotificationManager.getInstance().notifytaskIsStart(task);

        } catch (JSONException e) {
        }
    }

    /**
     * Same doubly nested "task" lookup as the vote handlers, but parse failures are logged here
     * instead of being silently dropped.
     */
    private void taskCandidateNotFound(String body) {
        try {
            JSONObject row = new JSONObject(body);
            row = row.optJSONObject("task");

            YesmanLogger.debug("Mira", "notifyTaskCandidateNotFound push json =" + row);
            YMApiTask task = new YMApiTask(row.optJSONObject("task"));
            YesmanLogger.debug("Mira", "notifyTaskCandidateNotFound push task id =" + task.id);

            YMNotificationManager.getInstance().notifyTaskCandidateNotFound(task);

        } catch (JSONException e) {
            YesmanLogger.debug("Mira", "notifyTaskCandidateNotFound push parse exception" + e.getMessage());
        }
    }

    /**
     * Unlike the other handlers, the command is a JSON array and only its first element is used.
     * The sender, taken from that element's "user" object, becomes the message owner.
     */
    private void message(String body) throws JSONException {
        Context context = YesmanApplication.context;
        JSONArray array = new JSONArray(body);
        JSONObject row = array.optJSONObject(0);

        YMApiUser user = new YMApiUser(row.optJSONObject("user"));
        YMApiMessage message = new YMApiMessage(row);
        message.owner_id = user.id;

        DataManager.getInstance().loadDialog("push");

        // Messages tied to a task (taskId > 0) are enriched first. Every success and failure path
        // ends in nextmessage, so the message is still saved and delivered when the task or
        // performer lookup fails.
        if (message.taskId > 0) {


            // The task lookup runs on the io scheduler and its result is handled on the main
            // thread.
            DataManager.getInstance().findTaskById(message.taskId).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(task -> {
                // Builds the summary from localized prefixes: the category and subcategory titles
                // joined by "/", then the description, then the payment type and the price after "
                // $", ending in a full stop.
                message.setTaskInfo(context.getString(R.string.msg_title_task) + task.category.title + "/" + task.subcategory.title
                        + context.getString(R.string.msg_title_info) + task.description + context.getString(R.string.msg_title_price) + task.paymentType + " $" + String.valueOf(task.price) + ".");


                // Only the performer's name is added; the lookup uses task.performerId, not the
                // message sender.
                new GetLocalUser(false, task.performerId).execute().subscribe(user1 -> {
                    message.setExecuterName(user1.name);

                    nextmessage(message, user);
                }, throwable -> {
                    nextmessage(message, user);
                });

            }, throwable -> {
                nextmessage(message, user);
            });
        } else nextmessage(message, user);

    }

    /**
     * Saves the message locally and refreshes an open dialog list. If the chat with the message
     * owner is shown, the message is posted on the EventBus, with a notification added only while
     * the app is not resumed; otherwise only a notification is shown.
     */
    private void nextmessage(YMApiMessage message, YMApiUser user) {

        new SaveMessage(false, message, false).execute().subscribe(aLong -> {
        }, Throwable::printStackTrace);
        // openDialog is a stored flag read with a default of false; when it is set, dialog-list
        // subscribers are told to refresh.
        if (DataManager.getInstance().getFromPreferences("openDialog", false)) {
            EventBus.getDefault().post(new EventDialogsUpdated());
        }

        if (YesmanApplication.getInstance().isChatActivity(message.owner_id)) {
            if (!YesmanApplication.getInstance().isActivityResumed()) {
                YMNotificationManager.getInstance().notifyMessage(message, user);
            }
            EventBus.getDefault().post(message);
        } else {
            YMNotificationManager.getInstance().notifyMessage(message, user);
        }
    }


    @Override
    public void onSendError(String pushID, Exception e) {
        super.onSendError(pushID, e);

        // Only failed sends whose id starts with "message" are retried. The id is expected as
        // "message-<id>", and the part after the first dash is parsed as the message id; a
        // non-numeric part makes Long.valueOf throw.
        if (pushID.startsWith("message")) {
            long messageID = Long.valueOf(pushID.split("-")[1]);
            // The stored message is reloaded, and its body, send time, local id and owner are
            // packed into the job extras for MyJobService.
            new GetMessage(false, messageID).execute().subscribe(message -> {
                Bundle bundleBuilder = new Bundle();
                bundleBuilder.putString("message", message.body);
                bundleBuilder.putLong("sendTime", message.sendTime);
                bundleBuilder.putLong("local_id", ((YMApiMessage) message).id);
                bundleBuilder.putLong("owner_id", message.owner_id);
                FirebaseJobDispatcher dispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));
                // One-off job that needs any network and may start 1 to 2 seconds after
                // scheduling. Lifetime.FOREVER keeps it across reboots, and
                // setReplaceCurrent(false) leaves an existing job with the same message tag in
                // place.
                Job myJob = dispatcher.newJobBuilder()
                        .setService(MyJobService.class) // the JobService that will be called
                        .setTag("message-" + Long.toString(((YMApiMessage) message).id))        // uniquely identifies the job
                        .setConstraints(Constraint.ON_ANY_NETWORK)
                        .setTrigger(Trigger.executionWindow(1, 2))
                        .setLifetime(Lifetime.FOREVER)
                        .setReplaceCurrent(false)
                        .setRecurring(false)
                        .setExtras(bundleBuilder)
                        .build();
                Log.e("job", "12");
                int result = dispatcher.schedule(myJob);
                // A failed schedule is only logged; this method makes no other retry attempt.
                if (result != FirebaseJobDispatcher.SCHEDULE_RESULT_SUCCESS) Log.e("JobSchedule", "error");

            }, Throwable::printStackTrace);


        }

        // Logged for every send error, including those that schedule no retry.
        Log.d("Mira", "onSendError pushId: " + pushID + " | error: " + e);
    }

}
