package de.telvador;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import de.telvador.backend.Backend;
import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.YMCallback;
import de.telvador.data.net.sdk.YMSdk;
import de.telvador.data.net.sdk.api.YMError;
import de.telvador.data.net.sdk.util.YMServerUrl;
import de.telvador.domain.DataManager;

import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * The backend stand-in for the job tests: one seeded server per test JVM on a free loopback
 * port, with the app's host setting pointed at it before the app's classes read it. When
 * telvador.server is already set (the README's start run, or a test sandbox of another
 * configuration that started it), that server is used as it is and get() returns null.
 */
public final class TestServer {

    private static final String LAST_CODE = "telvador.test.lastCode";
    private static final String LAST_TYPING = "telvador.test.lastTyping";

    private static Backend backend;

    private TestServer() {
    }

    public static synchronized Backend get() {
        if (backend == null && System.getProperty(YMServerUrl.SERVER_PROPERTY) == null) {
            try {
                backend = new Backend().seed();
                System.setProperty(YMServerUrl.SERVER_PROPERTY, backend.start(0));
                // sandboxes load their own copy of this class: they find the outbox here
                System.getProperties().put(LAST_CODE, (Function<String, String>) backend::lastCode);
                System.getProperties().put(LAST_TYPING, (BiFunction<Long, Long, Long>) backend::lastTyping);
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    /**
     * The last confirmation code the backend sent to this address (sign-up, password, phone).
     */
    @SuppressWarnings("unchecked")
    public static String lastCode(String to) {
        get();
        Function<String, String> outbox = (Function<String, String>) System.getProperties().get(LAST_CODE);
        if (outbox == null) {
            throw new IllegalStateException("the backend was started outside the tests");
        }
        return outbox.apply(to);
    }

    /**
     * When one user last typed to the other (message/writing), in seconds; 0 if never.
     */
    @SuppressWarnings("unchecked")
    public static long lastTyping(long from, long to) {
        get();
        return ((BiFunction<Long, Long, Long>) System.getProperties().get(LAST_TYPING)).apply(from, to);
    }

    /**
     * Signs in as the email sign-in of LoginActivity does (YMSdk.login, then setFirstStart), and
     * waits on the main looper for the answer.
     */
    public static void signIn(String email, String password) {
        get();
        final Object[] result = new Object[1];
        YMSdk.login(email, password, new YMCallback<YMAccessToken>() {
            @Override
            public void onResult(YMAccessToken token) {
                result[0] = token;
            }

            @Override
            public void onError(YMError error) {
                result[0] = error;
            }
        });
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (!(result[0] instanceof YMAccessToken)) {
            throw new IllegalStateException("sign-in failed: " + result[0]);
        }
        DataManager.setFirstStart();
    }
}
