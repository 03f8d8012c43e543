/*
 * Exercises the dialogs list and the one-to-one chat under Robolectric against a local test
 * server. Before each test, signIn gets the other account's token and id through raw HTTP via
 * call, then signs the app in as the first account. Tests send messages as the other account with
 * call, build the activities, and poll with waitFor, which runs the main looper until a condition
 * holds or ten seconds pass. push imitates server pushes by handing a RemoteMessage to a new
 * FCMEventService, and history reads back what the server stored to check reads, sends and
 * locations.
 */
package de.telvador.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.messaging.RemoteMessage;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import de.telvador.R;
import de.telvador.TestServer;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.model.YMApiMessage;
import de.telvador.data.net.sdk.util.YMServerUrl;
import de.telvador.data.repository.DataRepositoryImpl;
import de.telvador.domain.fcm.FCMEventService;
import de.telvador.presentation.ui.activity.LoginActivity;
import de.telvador.presentation.ui.activity.MainActivity;
import de.telvador.presentation.ui.activity.ShareLocationActivity;
import de.telvador.presentation.ui.activity.SingleChatActivity;
import de.telvador.presentation.ui.adapters.DialogsAdapter;
import de.telvador.presentation.ui.adapters.MessagesAdapter;

import hani.momanii.supernova_emoji_library.HelperEmoji.EmojiconEditText;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * J22 and J23: the dialogs list and the chat with one user, as Anna, with Ben writing to her
 * straight through the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

    /**
     * Server ids of both accounts and the other account's API token, set anew before every test by
     * signIn.
     */
    private long anna;
    private long ben;
    private String benToken;

    @Before
    public void signIn() throws Exception {
        // Called before the first request; call builds every URL from the server system property.
        TestServer.get();
        JSONObject signedIn = call("user/signin", null, "email", "ben@telvador.example", "password", "secret2");
        benToken = signedIn.getString("token");
        ben = signedIn.getJSONObject("user").getLong("id");
        // Only the app holds the first account's session; its user id is read back from the stored
        // token, where it is a string.
        TestServer.signIn("anna@telvador.example", "secret1");
        anna = Long.parseLong(YMAccessToken.currentToken().userId);
    }

    @Test
    public void j22_dialogsListLoadRefreshAndHide() throws Exception {
        // The nanoTime suffix keeps this text distinct from any message sent earlier to the same
        // account, so the body check matches only this send.
        String first = "Hi Anna " + System.nanoTime();
        call("message/send", benToken, "receiverId", anna, "message", first);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isDialogs", true)).setup().get();
        RecyclerView list = main.findViewById(R.id.list);
        DialogsAdapter adapter = (DialogsAdapter) list.getAdapter();
        // row returns -1 until the dialog with ben has loaded into the adapter.
        waitFor(() -> row(adapter, ben) >= 0);
        assertEquals(first, adapter.getDialogs().get(row(adapter, ben)).message.body);
        assertTrue(adapter.getDialogs().get(row(adapter, ben)).unreadCount > 0);

        // pull to refresh shows what Ben wrote since
        String second = "Still there? " + System.nanoTime();
        call("message/send", benToken, "receiverId", anna, "message", second);
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);
        // The refresh listener is a private field, so it is read by reflection and called
        // directly, which runs the same callback a swipe gesture triggers.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitFor(() -> second.equals(adapter.getDialogs().get(row(adapter, ben)).message.body));

        // a tap opens the chat; a long press and OK hide the dialog on the server and in the list
        View item = list.findViewHolderForAdapterPosition(row(adapter, ben)).itemView;
        item.performClick();
        // getNextStartedActivity removes the intent it returns, so later checks see only
        // activities started after this point.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(SingleChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ben, chat.getLongExtra("owner_id", 0));
        assertTrue(chat.getLongExtra("unreadCount", 0) > 0);
        // performLongClick returns true only when a long-click listener handled the press, which
        // here opens the confirm dialog.
        assertTrue(item.performLongClick());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> row(adapter, ben) < 0);
        // The hide must also reach the server: no dialog row fetched with the first account's
        // token may belong to ben.
        JSONArray rows = call("message/dialogs", YMAccessToken.currentToken().accessToken, "limit", 100).getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            assertFalse(rows.getJSONObject(i).getJSONObject("user").getLong("id") == ben);
        }
    }

    @Test
    public void j22_endedSessionSendsToSignIn() throws Exception {
        // Ends the session on the server only; the app still holds the token, so its dialogs
        // request fails and must send the user to sign in.
        call("user/signout", YMAccessToken.currentToken().accessToken);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent().putExtra("isDialogs", true)).setup().get();
        // peekNextStartedActivity looks without removing, so the following get still returns the
        // login intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("dialogs_chat", login.getStringExtra("next_activity"));
        assertEquals(main.getString(R.string.login_request_lable), ShadowToast.getTextOfLatestToast());
        assertFalse(YMSdk.isLoggedIn());
    }

    @Test
    public void j23_chatWithOneUser() throws Exception {
        // Gives every media source a 500 ms duration and no preparation delay, so any sound the
        // chat plays can be prepared by ShadowMediaPlayer.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Granted up front so the share-location flow goes straight to its confirm dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        String tag = "m" + System.nanoTime() + "-";
        // 45 messages is more than the 40 the first page shows, leaving 5 older ones for the
        // scroll-up page.
        for (int i = 0; i < 45; i++) {
            call("message/send", benToken, "receiverId", anna, "message", tag + i);
        }
        // this device holds nothing of the conversation yet, so the chat asks the server
        DataRepositoryImpl.getInstance().deleteDialog((int) ben).blockingAwait();
        ActivityController<SingleChatActivity> controller = Robolectric.buildActivity(SingleChatActivity.class,
                new Intent().putExtra("owner_id", ben).putExtra("unreadCount", 45L)).setup();
        SingleChatActivity chat = controller.get();
        RecyclerView list = chat.findViewById(R.id.list);
        MessagesAdapter adapter = (MessagesAdapter) list.getAdapter();
        // With 45 unread, the first page holds the newest 40: position 0 is tag 5 and position 39
        // is tag 44.
        waitFor(() -> adapter.messageCount() == 40);
        assertEquals("Ben", ((TextView) chat.findViewById(R.id.chat_title)).getText().toString());
        assertEquals(tag + 5, adapter.getMessageItemByPosition(0).body);
        assertEquals(tag + 44, adapter.getMessageItemByPosition(39).body);
        // The sticky header for the last row carries the day label of the newest message.
        View day = ((StickyRecyclerHeadersDecoration) list.getItemDecorationAt(0)).getHeaderView(list, 39);
        assertEquals("Today", ((TextView) day.findViewById(R.id.time)).getText().toString());
        // the unread messages shown are marked read on the server
        waitFor(() -> history(null, ben, tag + 44).optBoolean("read"));

        // scrolling up pages in the older messages
        list.scrollBy(0, -100000);
        // Older messages are inserted before the loaded ones, so tag 0 sits 45 rows before the end
        // even if the count grows further.
        waitFor(() -> adapter.messageCount() >= 45);
        int count = adapter.messageCount();
        assertEquals(tag + 0, adapter.getMessageItemByPosition(count - 45).body);

        // typing goes out; Ben's typing comes in as a push
        EmojiconEditText edit = chat.findViewById(R.id.writebar_edit);
        // In seconds, to match lastTyping; taken before the text changes so the typing event it
        // sends counts.
        long start = System.currentTimeMillis() / 1000;
        edit.setText("H");
        waitFor(() -> TestServer.lastTyping(anna, ben) >= start);
        // A WRITING push naming ben must show the typing label; push already idled the looper, so
        // no wait is needed.
        push("WRITING", new JSONObject().put("userId", ben));
        assertEquals(View.VISIBLE, chat.findViewById(R.id.user_writing_lable).getVisibility());

        // a text goes out at once, and the server's ON_SERVER_MESSAGE push confirms it
        edit.setText("Hello Ben " + tag);
        chat.findViewById(R.id.writebar_send).performClick();
        // The message is appended as soon as send is clicked, before any answer, with a local id
        // and on_server false.
        YMApiMessage mine = adapter.getMessageItemByPosition(adapter.messageCount() - 1);
        assertEquals("Hello Ben " + tag, mine.body);
        assertFalse(mine.on_server);
        assertEquals("", edit.getText().toString());
        waitFor(() -> history(benToken, anna, "Hello Ben " + tag) != null);
        JSONObject sent = history(benToken, anna, "Hello Ben " + tag);
        // The server stored the app's local id with the message, which is what pairs it with the
        // ON_SERVER_MESSAGE push below.
        assertEquals(mine.id, sent.getLong("localId"));
        push("ON_SERVER_MESSAGE", new JSONObject().put("messageId", sent.getLong("id"))
                .put("localId", mine.id).put("date", sent.getLong("date")));
        // The adapter updates this same object in place, so on_server flips and its id becomes the
        // server id.
        waitFor(() -> mine.on_server);
        assertEquals(sent.getLong("id"), mine.id);

        // an empty field sends nothing
        count = adapter.messageCount();
        // The field was cleared by the send above, so this click must add nothing.
        chat.findViewById(R.id.writebar_send).performClick();
        assertEquals(count, adapter.messageCount());

        // a place picked in ShareLocationActivity goes out as a location message
        chat.findViewById(R.id.share_location).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the dialog's click handler so the pick activity is actually started.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        // The request code the chat uses for the location pick; the result below is delivered with
        // the same intent.
        assertEquals(1761, pick.requestCode);
        ShareLocationActivity share = Robolectric.buildActivity(ShareLocationActivity.class, pick.intent).setup().get();
        share.findViewById(R.id.share_location_send).performClick();
        // Hands the picked place back to the chat as the system would after the pick activity
        // finishes.
        shadowOf(chat).receiveResult(pick.intent, shadowOf(share).getResultCode(), shadowOf(share).getResultIntent());
        // Waits until the server has a Location message whose localId equals the newest row in the
        // adapter, tying the stored message to this send.
        waitFor(() -> history(benToken, anna, "Location") != null
                && history(benToken, anna, "Location").getLong("localId") == adapter.getMessageItemByPosition(adapter.messageCount() - 1).id);
        JSONObject place = history(benToken, anna, "Location").getJSONObject("location");
        assertEquals(shadowOf(share).getResultIntent().getDoubleExtra("lat", 0), place.getDouble("lat"), 1e-6);
        assertEquals(shadowOf(share).getResultIntent().getDoubleExtra("lon", 0), place.getDouble("lon"), 1e-6);

        // a message Ben sends now arrives by push, is shown and read
        JSONObject news = call("message/send", benToken, "receiverId", anna, "message", "Sure " + tag);
        // The push carries the stored message as the first account sees it, plus the sender's
        // profile under user, inside a JSON array.
        push("MESSAGE", new JSONArray().put(history(null, ben, "Sure " + tag).put("user", call("user/get", benToken))));
        waitFor(() -> shows(adapter, "Sure " + tag));
        waitFor(() -> history(null, ben, "Sure " + tag).optBoolean("read"));
        // a plain text message needs no location
        call("message/send", benToken, "receiverId", anna, "message", "Plain " + tag);
        JSONObject plain = history(null, ben, "Plain " + tag);
        // Removing location checks that a text message without that key is still shown.
        plain.remove("location");
        push("MESSAGE", new JSONArray().put(plain.put("user", call("user/get", benToken))));
        waitFor(() -> shows(adapter, "Plain " + tag));

        // back goes to the dialogs list
        chat.findViewById(R.id.btn_back).performClick();
        assertTrue(chat.isFinishing());
        // Back finishes the chat and starts the dialogs list with isDialogs set.
        assertTrue(shadowOf(chat).getNextStartedActivity().getBooleanExtra("isDialogs", false));
        // Runs the rest of the lifecycle so the activity releases what it registered.
        controller.pause().stop().destroy();
    }

    /**
     * Linear scan over the loaded rows; true on the first body equal to text.
     */
    private static boolean shows(MessagesAdapter adapter, String text) {
        for (int i = 0; i < adapter.messageCount(); i++) {
            if (text.equals(adapter.getMessageItemByPosition(i).body)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Position of the dialog whose owner has that id, or -1 if it is not loaded.
     */
    private static int row(DialogsAdapter adapter, long owner) {
        for (int i = 0; i < adapter.getDialogs().size(); i++) {
            if (adapter.getDialogs().get(i).owner.id == owner) {
                return i;
            }
        }
        return -1;
    }

    /** The newest message with that text in the conversation with peer, as the token's owner (null: Anna) sees it. */
    static JSONObject history(String token, long peer, String text) throws Exception {
        // Only 200 rows are read, and the first row with matching text is returned.
        JSONArray rows = call("message/history", token != null ? token : YMAccessToken.currentToken().accessToken,
                "userId", peer, "limit", 200).getJSONArray("rows");
        for (int i = 0; i < rows.length(); i++) {
            if (text.equals(rows.getJSONObject(i).getString("message"))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** Delivers a push as Firebase would: to a new FCMEventService, through onMessageReceived. */
    static void push(String type, Object command) {
        // FCM data payloads are string maps, so command is sent as its JSON text.
        Map<String, String> data = new HashMap<>();
        data.put("type", type);
        data.put("command", command.toString());
        // setupService creates a new service and runs onCreate on each call, so no state carries
        // over between pushes.
        Robolectric.setupService(FCMEventService.class).onMessageReceived(
                new RemoteMessage.Builder("app@fcm.example").setData(data).build());
        // Runs the work the service posted to the main thread before the caller checks the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Lets a condition throw, so JSON and network calls can run inside it.
     */
    interface Check {
        boolean holds() throws Exception;
    }

    /**
     * Lets the main looper run, and time go on, until the condition holds (answers come on OkHttp
     * and io threads; Picasso's answers after a delay on its own looper).
     */
    static void waitFor(Check condition) throws Exception {
        // Ten-second limit; when it passes, the assertion fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // idleFor also moves the looper clock 50 ms, which runs delayed tasks; the sleep gives
            // OkHttp and io threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** A request to the backend stand-in as another client would send it; returns its data. */
    static JSONObject call(String path, String token, Object... params) throws Exception {
        JSONObject body = new JSONObject();
        // params alternate key and value, so an odd count throws at params[i + 1].
        for (int i = 0; i < params.length; i += 2) {
            body.put((String) params[i], params[i + 1]);
        }
        // setDoOutput makes HttpURLConnection send a POST with the JSON body.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty(YMServerUrl.SERVER_PROPERTY) + "/" + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (token != null) {
            c.setRequestProperty("x-api-token", token);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes next() return the whole response as one token.
            JSONObject answer = new JSONObject(s.useDelimiter("\\A").next());
            // Any answer whose status is false fails the test and shows the full answer.
            assertTrue(answer.toString(), answer.getBoolean("status"));
            // Returns null when the answer has no data object.
            return answer.optJSONObject("data");
        }
    }
}
