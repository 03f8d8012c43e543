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

/**
 * The backend stand-in for the job tests: one seeded server per test JVM on a free loopback
 * port, with the app's host setting pointed at it before the app's classes read it.
 */
public final class TestServer {

    private static Backend backend;

    private TestServer() {
    }

    public static synchronized Backend get() {
        if (backend == null) {
            try {
                backend = new Backend().seed();
                System.setProperty(YMServerUrl.SERVER_PROPERTY, backend.start(0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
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
