/*
 * Each test sends a real SDK request to the shared test backend and checks what comes back: error
 * codes, upload results and progress, transport failures, and cancel/repeat. Requests run in the
 * background; send() and await() pump the main looper so listener callbacks, which must land on
 * the main thread, are delivered.
 */
package de.telvador.data.net.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.NetworkErrorException;
import android.app.Application;
import android.os.Looper;

import de.telvador.TestServer;
import de.telvador.backend.Backend;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMUIHelper;
import de.telvador.data.net.sdk.util.YMServerUrl;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The SDK's requests against the backend stand-in, which telvador.server points them at.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class YMRequestTest {

    /**
     * These Base64 bytes are written to a temporary .png file for the upload test.
     */
    private static final String PNG_1X1 = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==";

    private Backend backend;
    private Application app;

    @Before
    public void startBackend() throws Exception {
        // Starts the shared backend on first use and points telvador.server at it; later tests
        // reuse it.
        backend = TestServer.get();
        app = RuntimeEnvironment.getApplication();
        YMUIHelper.setApplicationContext(app);
        // Clearing the token makes every test start signed out.
        YMAccessToken.replaceToken(app, null);
    }

    @Test
    public void apiErrorReachesRxCallersAsCodeAndMessage() {
        Throwable[] failed = new Throwable[1];
        YMApi.users().signin(YMParameters.from("email", "anna@telvador.example", "password", "wrong!"))
                .asObservable()
                .subscribe(response -> { }, throwable -> failed[0] = throwable);
        // The assertion directly after subscribe relies on the error being delivered before
        // subscribe returns. The API error arrives as a NetworkErrorException whose message begins
        // with the server's error code.
        assertTrue(failed[0] instanceof NetworkErrorException);
        // The message has the form "CODE | text"; the split limit of 2 keeps any further " | "
        // inside the text part.
        assertEquals("WRONG_EMAIL_OR_PASSWORD", failed[0].getMessage().split(" \\| ", 2)[0]);
    }

    @Test
    public void j13_uploadPhotoGivesNewImageIdAndProgress() throws Exception {
        File png = File.createTempFile("photo", ".png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG_1X1));
        Object[] heard = send(YMApi.photos().upload(png), 10000);
        JSONObject data = ((YMResponse) heard[0]).json.getJSONObject("data");
        assertTrue(data.getInt("id") > 0);
        assertTrue(data.getString("url").endsWith("image?id=" + data.getInt("id")));
        String[] progress = ((String) heard[1]).split("/");
        // Sent equal to total shows the last progress report covered the whole file.
        assertEquals(progress[1], progress[0]);
    }

    @Test
    public void transportFailureIsHttpFailed() {
        // nothing listens on port 1 of the loopback
        String server = System.getProperty(YMServerUrl.SERVER_PROPERTY);
        // Port 1 on the loopback refuses the connection, so the failure comes from the transport,
        // not from the server.
        System.setProperty(YMServerUrl.SERVER_PROPERTY, "http://127.0.0.1:1");
        YMError error;
        try {
            error = (YMError) send(YMApi.users().get(YMParameters.from("id", 1)), 10000)[0];
        } finally {
            // Restored in finally so the remaining tests in this JVM reach the backend even if
            // sending throws.
            System.setProperty(YMServerUrl.SERVER_PROPERTY, server);
        }
        // A transport failure is wrapped: the outer error is generic, and the cause is in
        // apiError.
        assertEquals("YM_API_ERROR", error.errorCode);
        assertEquals("YM_REQUEST_HTTP_FAILED", error.apiError.errorCode);
    }

    @Test
    public void cancelSilencesTheRequestAndRepeatSendsItAgain() throws Exception {
        YMRequest request = YMApi.users().signin(
                YMParameters.from("email", "anna@telvador.example", "password", "secret1"));
        // A timeout of 0 makes await return at once, so the request is in flight when it is
        // cancelled.
        Object[] heard = send(request, 0);
        request.cancel();
        // Half a second of pumping shows that nothing reaches the listener after cancel.
        await(heard, 500);
        assertNull(heard[0]);
        // repeat reuses the same listener, so its answer fills the same heard array.
        request.repeat();
        await(heard, 10000);
        assertTrue(((YMResponse) heard[0]).json.getBoolean("status"));
    }

    /**
     * Sends in the background and waits up to timeout ms for the listener, which must hear on the
     * main thread: [0] the response or error, [1] the last progress as "sent/total".
     */
    private Object[] send(YMRequest request, long timeout) {
        Object[] heard = new Object[2];
        request.executeWithListener(new YMRequest.YMRequestListener() {
            @Override
            public void onComplete(YMResponse response) {
                // An off-main-thread callback stores a string instead, so the test's cast or
                // assertion fails.
                heard[0] = Looper.myLooper() == Looper.getMainLooper() ? response : "not on the main thread";
            }

            @Override
            public void onError(YMError error) {
                heard[0] = Looper.myLooper() == Looper.getMainLooper() ? error : "not on the main thread";
            }

            @Override
            public void onProgress(YMRequest.YMProgressType type, long sent, long total) {
                heard[1] = sent + "/" + total;
            }
        });
        await(heard, timeout);
        return heard;
    }

    /**
     * Runs the main looper's pending tasks every 5 ms until a result or error is heard or the time
     * is up; progress alone does not stop it.
     */
    private static void await(Object[] heard, long timeout) {
        long end = System.currentTimeMillis() + timeout;
        while (heard[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // An interrupt fails the test rather than being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
