package de.telvador.data.net.sdk.util;

/**
 * Points the app's hosts at one server when the system property telvador.server is set, e.g.
 * -Dtelvador.server=http://127.0.0.1:8080 turns "https://api.yesman.example/image/upload" into
 * "http://127.0.0.1:8080/image/upload". Unset, every URL stays as written.
 */
public class YMServerUrl {

    public static final String SERVER_PROPERTY = "telvador.server";

    public static String map(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return url;
        }
        int hostStart = url.indexOf("://") + 3;
        int pathStart = url.indexOf('/', hostStart);
        String path = pathStart < 0 ? "/" : url.substring(pathStart);
        return (server.endsWith("/") ? server.substring(0, server.length() - 1) : server) + path;
    }
}
