package de.telvador;

import de.telvador.backend.Backend;
import de.telvador.data.net.sdk.util.YMServerUrl;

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
}
