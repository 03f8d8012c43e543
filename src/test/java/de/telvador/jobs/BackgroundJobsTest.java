/*
 * Exercises the app's background paths under Robolectric. Push payloads reach FCMEventService
 * through ChatJobsTest.push, and the server is called directly through ChatJobsTest.call, often as
 * the second account. Results are read back from Realm, preferences, the shadow
 * NotificationManager and recorded broadcasts. setUp resets YMNotificationManager's singleton and
 * signs both accounts in on the server to learn their ids and ben's token; tests that need the app
 * signed in call TestServer.signIn themselves. Waits go through ChatJobsTest.waitFor, and a few
 * private helpers read fields by reflection.
 */
package de.telvador.jobs;

import static de.telvador.jobs.ChatJobsTest.call;
import static de.telvador.jobs.ChatJobsTest.history;
import static de.telvador.jobs.ChatJobsTest.push;
import static de.telvador.jobs.ChatJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.airbnb.deeplinkdispatch.DeepLink;
import com.google.firebase.messaging.FirebaseMessagingService;

import de.telvador.DeepLinkActivity;
import de.telvador.R;
import de.telvador.TestServer;
import de.telvador.data.entity.DialogEntity;
import de.telvador.data.entity.MessageEntity;
import de.telvador.data.entity.UserEntity;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMAccessTokenTracker;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.api.model.YMApiTask;
import de.telvador.data.net.sdk.api.model.YMApiUser;
import de.telvador.data.repository.DataRepositoryImpl;
import de.telvador.domain.DataManager;
import de.telvador.domain.YMNotificationManager;
import de.telvador.domain.events.UserWritingEvent;
import de.telvador.domain.fcm.FCMEventService;
import de.telvador.presentation.ui.activity.MainActivity;
import de.telvador.presentation.ui.activity.SingleChatActivity;
import de.telvador.presentation.ui.activity.TaskViewActivity;
import de.telvador.presentation.ui.utils.Global;
import de.telvador.presentation.ui.utils.JobsHelper;

import io.realm.Realm;
import io.realm.RealmObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * B1-B7: pushes delivered to FCMEventService as Firebase would, the device token, MyJobService's
 * jobs through the JobDispatcher stand-in, the dialog badge, the deep link, the notifications and
 * logout. Ben writes and signs in straight through the backend stand-in; the app is Anna's.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private Application app;
    /**
     * Account ids learned in setUp from the server's sign-in replies.
     */
    private long anna;
    private long ben;
    /**
     * ben's own session token, which lets the tests send messages as ben.
     */
    private String benToken;
    /**
     * ben's user object as the server returned it; pushes carry it as the sender.
     */
    private JSONObject benJson;

    @Before
    public void setUp() throws Exception {
        TestServer.get();
        app = RuntimeEnvironment.getApplication();
        // Each test has its own application, but the app's singletons are made once per process.
        Field instance = YMNotificationManager.class.getDeclaredField("instance");
        // The field is private, so it is opened by reflection before being set to null.
        instance.setAccessible(true);
        instance.set(null, null);
        // a device has its ANDROID_ID (the registration's device id is made from it)
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5d1a0c3e9b7f2468");
        // These sign-ins are direct server calls made with no token; the app's own session is set
        // only by TestServer.signIn.
        JSONObject signedIn = call("user/signin", null, "email", "ben@telvador.example", "password", "secret2");
        benToken = signedIn.getString("token");
        benJson = signedIn.getJSONObject("user");
        ben = benJson.getLong("id");
        anna = call("user/signin", null, "email", "anna@telvador.example", "password", "secret1").getJSONObject("user").getLong("id");
    }

    @Test
    public void b1_pushMessagesOfEveryType() throws Exception {
        TestServer.signIn("anna@telvador.example", "secret1");
        // A nanoTime suffix makes this run's message bodies unique, so history lookups find only
        // this run's messages.
        String tag = " " + System.nanoTime();
        // a message the chat stored before sending: the server's ON_SERVER_MESSAGE confirms it,
        // READ_MESSAGE tells Ben read it
        YMApiMessage mine = new YMApiMessage();
        // The current time in milliseconds serves as the local id; once the server confirms the
        // message, it lives under the server's id instead.
        mine.id = System.currentTimeMillis();
        mine.owner_id = ben;
        mine.out = true;
        mine.on_server = false;
        mine.body = "Out" + tag;
        DataRepositoryImpl.getInstance().saveMessage(mine, false).toBlocking().first();
        JSONObject out = call("message/send", token(), "receiverId", ben, "localId", mine.id, "message", mine.body);
        // The push carries both ids: the row stored under localId must vanish, and a row under the
        // server id must appear marked on_server.
        push("ON_SERVER_MESSAGE", new JSONObject().put("messageId", out.getLong("id")).put("localId", mine.id).put("date", out.getLong("date")));
        waitFor(() -> local(out.getLong("id")) != null && local(out.getLong("id")).on_server);
        assertNull(local(mine.id));
        push("READ_MESSAGE", new JSONObject().put("messageId", out.getLong("id")).put("userId", ben));
        waitFor(() -> local(out.getLong("id")).read);

        // Ben types; Ben writes (the chat is not open: a notification)
        Events events = new Events();
        // The subscriber is registered only around the push; reading the list right after
        // unregistering needs the event to have arrived while it was registered.
        EventBus.getDefault().register(events);
        push("WRITING", new JSONObject().put("userId", ben));
        EventBus.getDefault().unregister(events);
        assertEquals(ben, events.writing.get(0).getUserId());
        call("message/send", benToken, "receiverId", anna, "message", "In" + tag);
        // history looks the stored message up by its text and gives the server's JSON for it.
        JSONObject in = history(null, ben, "In" + tag);
        // A MESSAGE push carries an array of messages, each with the sender's user object added.
        push("MESSAGE", new JSONArray().put(new JSONObject(in.toString()).put("user", benJson)));
        // The message notification is looked up under ben's id cast to int.
        waitFor(() -> local(in.getLong("id")) != null && notification(ben) != null);

        // the task events: each posts its notification for the task
        JSONObject task = call("task/my", token(), "limit", 1).getJSONArray("rows").getJSONObject(0);
        long taskId = task.getLong("id");
        JSONObject inner = new JSONObject().put("task", task);
        // Each row holds the push type, a payload shaped the way that type is read, and the extra
        // the notification's intent must carry. CANDIDATE_REQUEST puts the user into the nested
        // task object, CANDIDATE_INVITE puts it on the task itself, and the vote and start rows
        // wrap inner in one more task key.
        Object[][] table = {
                {"CANDIDATE_REQUEST", new JSONObject().put("task", new JSONObject(inner.toString()).put("user", benJson)), "alertNewCandidate"},
                {"CANDIDATE_INVITE", new JSONObject().put("task", new JSONObject(task.toString()).put("user", benJson)), "alertInviteCandidate"},
                {"CANDIDATE_APPROVE", inner, "alertCandidate"},
                {"CANDIDATE_REJECT", inner, "alert"},
                {"VOTE_FOR_CLIENT", new JSONObject().put("task", inner), "alertVoteTask"},
                {"VOTE_FOR_EMPLOYEE", new JSONObject().put("task", inner), "alertVoteEmployee"},
                {"VOTE_FOR_SKILLS", new JSONObject().put("task", inner), "alertFeedbackSkill"},
                {"IS_START_TASK", new JSONObject().put("task", inner), "alertTaskIsStart"},
                {"CANDIDATE_NOT_FOUND", new JSONObject().put("task", inner), "alertCandidateNotFound"},
        };
        for (Object[] row : table) {
            push((String) row[0], row[1]);
            // a garbage collection while the avatar loads loses no notification
            waitFor(() -> {
                System.gc();
                // Every task notification is posted under the task's id, so each round finds the
                // newest one under taskId and needs the current row's extra.
                return notification(taskId) != null && opens(notification(taskId)).hasExtra((String) row[2]);
            });
            // Each handled push is also kept in preferences under its type, as the payload's text.
            assertEquals(row[1].toString(), DataManager.getStringFromPreferences((String) row[0]));
        }
        // approve and reject also keep the task
        assertEquals(task.getString("description"), DataManager.getInstance().findTaskByIdF(taskId).description);

        // an unknown type is only kept; signed out, pushes are dropped
        push("SOMETHING_NEW", "{}");
        // An unknown type is kept under unknown push as the type and payload joined with no
        // separator, here SOMETHING_NEW followed by {}.
        assertEquals("SOMETHING_NEW{}", DataManager.getStringFromPreferences("unknown push"));
        YMSdk.logout();
        push("WRITING", new JSONObject().put("userId", 777));
        assertTrue(DataManager.getStringFromPreferences("push").contains("777"));
        // After logout the push naming 777 is kept under push, while the WRITING key still holds
        // the earlier payload with ben's id, so the push was not handled.
        assertEquals("{\"userId\":" + ben + "}", DataManager.getStringFromPreferences("WRITING"));
    }

    @Test
    public void b2_deviceTokenRegistration() throws Exception {
        // setupService runs onCreate, so the service is ready for onNewToken.
        FirebaseMessagingService service = Robolectric.setupService(FCMEventService.class);
        // signed out, a new token is only kept
        service.onNewToken("fcm-a" + System.nanoTime());
        // While signed out, the token waits in the temporary slot and TOKEN_UPLOADED stays false.
        String first = DataManager.getInstance().getTempFcmToken();
        assertTrue(first.startsWith("fcm-a"));
        assertFalse(DataManager.getInstance().getFromPreferences(FCMEventService.TOKEN_UPLOADED, false));

        // the main screen of a signed-in user registers it
        TestServer.signIn("anna@telvador.example", "secret1");
        // Setting up the main screen of a signed-in user uploads the waiting token; afterwards it
        // is the FCM token and the temporary slot is empty.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> DataManager.getInstance().getFromPreferences(FCMEventService.TOKEN_UPLOADED, false));
        assertEquals(first, DataManager.getInstance().getFcmToken());
        assertEquals("", DataManager.getInstance().getTempFcmToken());

        // signed in, a new token is registered at once
        service.onNewToken("fcm-b" + System.nanoTime());
        String second = DataManager.getInstance().getFcmToken();
        assertTrue(second.startsWith("fcm-b"));
        // The flag is reset by hand, so the wait below can only end when the new token's upload
        // sets it again.
        DataManager.getInstance().boolToPreferences(FCMEventService.TOKEN_UPLOADED, false);
        waitFor(() -> DataManager.getInstance().getFromPreferences(FCMEventService.TOKEN_UPLOADED, false));
        assertEquals(second, DataManager.getInstance().getFcmToken());
    }

    @Test
    public void b3_backgroundJobsOfMyJobService() throws Exception {
        TestServer.signIn("anna@telvador.example", "secret1");
        // read marks that failed are sent again by a job
        String text = "Job " + System.nanoTime();
        long id = call("message/send", benToken, "receiverId", anna, "message", text).getLong("id");
        // readMessages takes the id as a string; the read mark reaching the server is seen through
        // ben's history.
        JobsHelper.readMessages(String.valueOf(id));
        waitFor(() -> history(null, ben, text).getBoolean("read"));

        // a message FCM could not send upstream is sent again by a job a second later
        YMApiMessage unsent = new YMApiMessage();
        unsent.id = System.currentTimeMillis();
        unsent.owner_id = ben;
        unsent.out = true;
        unsent.body = "Upstream " + unsent.id;
        DataRepositoryImpl.getInstance().saveMessage(unsent, false).toBlocking().first();
        // The failed message id is message- followed by the local id, the key upstream() later
        // matches against google.message_id.
        Robolectric.setupService(FCMEventService.class).onSendError("message-" + unsent.id, new Exception("SERVICE_NOT_AVAILABLE"));
        waitFor(() -> {
            // Advancing the looper clock by 500 ms each round gets past the job's one-second
            // delay.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return upstream(String.valueOf(unsent.id)) != null;
        });
        // The upstream broadcast carries the message as JSON under message; its receiver, local id
        // and body must match the saved message.
        JSONObject sent = new JSONObject(upstream(String.valueOf(unsent.id)).getStringExtra("message"));
        assertEquals(ben, sent.getLong("receiverId"));
        assertEquals(unsent.id, sent.getLong("localId"));
        assertEquals(unsent.body, sent.getString("message"));
    }

    @Test
    public void b4_dialogBadge() throws Exception {
        TestServer.signIn("anna@telvador.example", "secret1");
        // Removing the cached dialogs first makes the badge start hidden whatever earlier tests
        // stored.
        clear(DialogEntity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The badge sits in a static field of MainActivity, so it is read by reflection rather
        // than looked up in the view tree.
        View badge = badge();
        assertEquals(View.GONE, badge.getVisibility());

        // a message from Ben (its push reloads the dialogs) shows the dialogs with unread messages
        call("message/send", benToken, "receiverId", anna, "message", "Badge " + System.nanoTime());
        JSONArray dialogs = call("message/dialogs", token(), "limit", 30).getJSONArray("rows");
        int unread = 0;
        for (int i = 0; i < dialogs.length(); i++) {
            // Counts dialogs that have unread messages, not the messages themselves: two dialogs
            // with 3 and 0 unread give 1.
            unread += dialogs.getJSONObject(i).getInt("notReadingCount") > 0 ? 1 : 0;
        }
        // Only the first dialog's message is pushed, with its user attached.
        push("MESSAGE", new JSONArray().put(new JSONObject(dialogs.getJSONObject(0).getJSONObject("message").toString())
                .put("user", dialogs.getJSONObject(0).getJSONObject("user"))));
        // Copied into a final local so the lambda below can capture it.
        int expected = unread;
        waitFor(() -> badge.getVisibility() == View.VISIBLE && number(badge) == expected);

        // once the dialogs are read here, the badge broadcast hides it
        for (int i = 0; i < dialogs.length(); i++) {
            // Marks each dialog's messages read in the local store, keyed by the other user's id.
            DataRepositoryImpl.getInstance().updateMessageReadStatus(dialogs.getJSONObject(i).getJSONObject("user").getLong("id")).toBlocking().first();
        }
        app.sendBroadcast(new Intent(Global.BROADCAST_ACTION_update_dialog_badge));
        waitFor(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void b5_deepLinkOpensTheTask() throws Exception {
        // The token comes from a direct server sign-in, so the app itself stays signed out while
        // the link opens.
        JSONObject task = call("task/my", call("user/signin", null, "email", "anna@telvador.example", "password", "secret1")
                .getString("token"), "limit", 1).getJSONArray("rows").getJSONObject(0);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://api.app.example/task/" + task.getLong("id")));
        // Resolving through the package manager checks that the manifest routes such a link to
        // DeepLinkActivity.
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);

        DeepLinkActivity dispatcher = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        // The dispatcher only forwards: it finishes and leaves the started TaskViewActivity intent
        // behind.
        assertTrue(dispatcher.isFinishing());
        Intent open = shadowOf(dispatcher).getNextStartedActivity();
        assertEquals(TaskViewActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra(DeepLink.IS_DEEP_LINK, false));
        TaskViewActivity view = Robolectric.buildActivity(TaskViewActivity.class, open).setup().get();
        // The expected text is the euro sign followed by the price rounded to whole units in the
        // default locale; a price of 25.0 gives €25.
        String price = String.format(Locale.getDefault(), "€%.0f", task.getDouble("price"));
        waitFor(() -> price.equals(((TextView) view.findViewById(R.id.task_price)).getText().toString()));
    }

    @Test
    public void b6_notificationsOpenTheirScreens() throws Exception {
        TestServer.signIn("anna@telvador.example", "secret1");
        JSONArray tasks = call("task/my", token(), "limit", 2).getJSONArray("rows");
        YMApiTask first = new YMApiTask(tasks.getJSONObject(0));
        YMApiTask second = new YMApiTask(tasks.getJSONObject(1));
        YMNotificationManager notifications = YMNotificationManager.getInstance();
        // Each task notification is posted under its task id cast to int, so the two tasks'
        // notifications are kept apart.
        notifications.notifytaskIsStart(first);
        notifications.notifyTaskCandidateNotFound(second);
        Intent start = opens(notification(first.id));
        Intent notFound = opens(notification(second.id));
        assertEquals(TaskViewActivity.class.getName(), start.getComponent().getClassName());
        assertEquals(first.id, start.getLongExtra("task_id", 0));
        assertEquals("TaskIsStart", start.getStringExtra("alertTaskIsStart"));
        assertEquals(second.id, notFound.getLongExtra("task_id", 0));
        assertEquals("CandidateNotFound", notFound.getStringExtra("alertCandidateNotFound"));

        // Ben's message opens the chat with him, which reads it and takes the notification away
        String text = "Open me " + System.nanoTime();
        call("message/send", benToken, "receiverId", anna, "message", text);
        YMApiMessage message = new YMApiMessage(history(null, ben, text));
        // The local dialog with ben is removed before the notification is posted; the id is cast
        // to int for this call.
        DataRepositoryImpl.getInstance().deleteDialog((int) ben).blockingAwait();
        notifications.notifyMessage(message, new YMApiUser(benJson));
        Intent chat = opens(notification(ben));
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(chat.getBooleanExtra("from_notification", false));
        // Every MediaPlayer source reports a 500 ms duration, so any player the chat screen
        // prepares works under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Robolectric.buildActivity(SingleChatActivity.class, chat).setup();
        // Setting up the chat takes the notification away right away, while the read mark reaches
        // the server later and is awaited.
        assertNull(notification(ben));
        waitFor(() -> history(null, ben, text).getBoolean("read"));

        // switched off, nothing is shown
        DataManager.getInstance().boolToPreferences("notifications_enabled", false);
        notifications.notifyMessage(message, new YMApiUser(benJson));
        assertNull(notification(ben));
    }

    @Test
    public void b7_logoutClearsTheSession() throws Exception {
        TestServer.signIn("anna@telvador.example", "secret1");
        DataManager data = DataManager.getInstance();
        // The checks after logout show which of these are cleared (both loaded flags and
        // GoogleSignIn) and which are kept (notifications and emails).
        data.boolToPreferences("work_task_be_loaded", true);
        data.boolToPreferences("my_task_be_loaded", true);
        data.boolToPreferences("notifications_enabled", false);
        data.boolToPreferences("emails_enabled", false);
        data.stringToPreferences("GoogleSignIn", "anna");
        call("message/send", benToken, "receiverId", anna, "message", "Bye " + System.nanoTime());
        // Loading the dialogs fills the Realm dialog and message tables, so their emptiness after
        // logout is meaningful.
        data.loadDialog("login");
        waitFor(() -> rows(DialogEntity.class) > 0 && rows(MessageEntity.class) > 0);
        List<Object> told = new ArrayList<>();
        // The tracker records the old and new token of each change; the wait below expects exactly
        // one change, and both entries are asserted null.
        YMAccessTokenTracker tracker = new YMAccessTokenTracker() {
            @Override
            public void onYMAccessTokenChanged(YMAccessToken oldAccessToken, YMAccessToken currentAccessToken) {
                told.add(oldAccessToken);
                told.add(currentAccessToken);
            }
        };
        tracker.startTracking();

        // the session ends on the server; registering the next device token finds out and logs out
        call("user/signout", token());
        Robolectric.setupService(FCMEventService.class).onNewToken("fcm-c" + System.nanoTime());
        waitFor(() -> !YMSdk.isLoggedIn() && told.size() == 2);
        tracker.stopTracking();
        assertNull(YMAccessToken.currentToken());
        assertNull(told.get(0));
        assertNull(told.get(1));
        assertEquals("", data.getFcmToken());
        assertEquals("", data.getTempFcmToken());
        assertFalse(data.getFromPreferences(FCMEventService.TOKEN_UPLOADED, true));
        assertFalse(data.getFromPreferences("work_task_be_loaded", true));
        assertFalse(data.getFromPreferences("my_task_be_loaded", true));
        assertTrue(data.getFromPreferences("notifications_enabled", false));
        assertTrue(data.getFromPreferences("emails_enabled", false));
        assertEquals("", DataManager.getStringFromPreferences("GoogleSignIn"));
        // Logout sets firstStart to true.
        assertTrue(data.getFromPreferences("firstStart", false));
        assertEquals(0, rows(UserEntity.class) + rows(DialogEntity.class) + rows(MessageEntity.class));

        // a session whose token has run out is cleared as well
        TestServer.signIn("anna@telvador.example", "secret1");
        // Built from these parameters, the token has run out; copyWithToken keeps the rest of the
        // current session around it.
        Map<String, String> expired = new HashMap<>();
        expired.put("expires_in", "60");
        expired.put("created", "1");
        YMAccessToken.replaceToken(RuntimeEnvironment.getApplication(),
                YMAccessToken.currentToken().copyWithToken(YMAccessToken.tokenFromParameters(expired)));
        data.boolToPreferences("work_task_be_loaded", true);
        // Logging out of the expired session still clears the token and the loaded flag.
        YMSdk.logout();
        assertNull(YMAccessToken.currentToken());
        assertFalse(data.getFromPreferences("work_task_be_loaded", true));
    }

    public static class Events {
        final List<UserWritingEvent> writing = new ArrayList<>();

        @Subscribe
        public void onWriting(UserWritingEvent event) {
            writing.add(event);
        }
    }

    /**
     * Reads the app's current session token; it throws NullPointerException when nobody is signed
     * in.
     */
    private static String token() {
        return YMAccessToken.currentToken().accessToken;
    }

    /**
     * Blocks for the local message with that id; callers treat null as not stored.
     */
    private static YMApiMessage local(long id) {
        return DataRepositoryImpl.getInstance().getLocalMessage(id).toBlocking().first();
    }

    /**
     * Opens and closes its own Realm instance, so it can be called over and over inside waitFor
     * lambdas.
     */
    private static int rows(Class<? extends RealmObject> table) {
        Realm realm = Realm.getDefaultInstance();
        int count = realm.where(table).findAll().size();
        realm.close();
        return count;
    }

    /**
     * Deletes every row of the table in one transaction on the default Realm.
     */
    private static void clear(Class<? extends RealmObject> table) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.delete(table);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Ids are longs cast to int, the same cast the tests use when posting; it returns null when no
     * notification has that id.
     */
    private Notification notification(long id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification((int) id);
    }

    private static Intent opens(Notification notification) {
        // The intent saved in the notification's content PendingIntent is the screen a tap would
        // open.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The last upstream FCM message with that id (FirebaseMessaging.send hands it to Play services). */
    private Intent upstream(String messageId) {
        Intent found = null;
        // Scans every recorded broadcast and keeps the last match, so a later send with the same
        // message id wins.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.google.android.gcm.intent.SEND".equals(sent.getAction()) && messageId.equals(sent.getStringExtra("google.message_id"))) {
                found = sent;
            }
        }
        return found;
    }

    private static View badge() throws Exception {
        Field field = MainActivity.class.getDeclaredField("dialogBadge");
        field.setAccessible(true);
        // A null receiver works because dialogBadge is static.
        return (View) field.get(null);
    }

    private static int number(View badge) throws Exception {
        // getDeclaredField looks only at the badge's own class, so number must be declared there
        // and not inherited.
        Field field = badge.getClass().getDeclaredField("number");
        field.setAccessible(true);
        return field.getInt(badge);
    }
}
