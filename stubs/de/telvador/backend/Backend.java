// Stands in for the app's backend (api.app.example, api.yesman.example, api.photoserver.example):
// a local HTTP server on a loopback port that serves the paths of all three hosts, keeps its data
// in memory and answers every request from what it was sent and what it holds.
//
// Wire form: POST with a JSON body or form parameters, or GET with a query; the path with or
// without a leading slash; the token in the x-api-token header. A success is
// {"status": true, "data": ...}, an API error {"status": false, "error": {"code", "message"}}
// (HTTP 200; 404 for an unknown path or image). Images: POST image/upload (multipart/form-data
// file or raw body) and GET image?id=<id>[&size=WxH].
package de.telvador.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {

    interface Handler {
        /** Returns the JSON for "data", or a Store.Image to be sent as the image itself. */
        Object handle(Req r) throws ApiError;
    }

    public static final String SEED = "stubs/backend-seed.json";

    final Store store = new Store();
    private final Map<String, Handler> routes = new HashMap<>();
    private HttpServer server;
    private ExecutorService executor;

    /** An empty server: no users, no tasks, no categories; see seed(). */
    public Backend() {
        UserApi.register(this);
        TaskApi.register(this);
        MessageApi.register(this);
    }

    void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Loads the seed: users, tasks, the category tree, languages, certificate names. */
    public Backend seed(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
            synchronized (store) {
                store.seed(seed);
            }
        } catch (ApiError e) {
            throw new IOException("Bad seed: " + e.getMessage(), e);
        }
        return this;
    }

    /** Loads stubs/backend-seed.json from the working directory, else backend-seed.json from the class path. */
    public Backend seed() throws IOException {
        File file = new File(SEED);
        InputStream in = file.isFile() ? new FileInputStream(file) : Backend.class.getResourceAsStream("/backend-seed.json");
        if (in == null) {
            throw new IOException("No " + SEED + " in " + new File("").getAbsolutePath() + " nor on the class path");
        }
        return seed(in);
    }

    /** Starts on 127.0.0.1 at the port (0 = a free one) and returns the base URL, e.g. http://127.0.0.1:8080. */
    public String start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last confirmation code sent to an email address or phone number (sign-up, password, phone). */
    public String lastCode(String to) {
        synchronized (store) {
            return store.outbox.get(to);
        }
    }

    /** When one user last typed to another (message/writing, in seconds; 0 if never): what would be pushed as WRITING. */
    public long lastTyping(long from, long to) {
        synchronized (store) {
            return store.typing.getOrDefault(from + ":" + to, 0L);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        int http = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        JsonObject out = new JsonObject();
        try {
            Req r = new Req(ex, store);
            Handler handler = routes.get(r.path);
            if (handler == null) {
                throw new ApiError(404, "METHOD_NOT_FOUND", "No method " + r.path);
            }
            Object data;
            synchronized (store) {
                data = handler.handle(r);
            }
            if (data instanceof Store.Image) {
                body = ((Store.Image) data).bytes;
                type = "image/" + ((Store.Image) data).format;
            } else {
                out.addProperty("status", true);
                out.add("data", (JsonElement) data);
                body = out.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (ApiError e) {
            http = e.http;
            body = error(e.code, e.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            http = 500;
            body = error("SERVER_ERROR", String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(http, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static byte[] error(String code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        JsonObject out = new JsonObject();
        out.addProperty("status", false);
        out.add("error", error);
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** Arguments: [port, default 8080] [seed file, default stubs/backend-seed.json]. */
    public static void main(String[] args) throws IOException {
        Backend backend = new Backend();
        if (args.length > 1) {
            backend.seed(new FileInputStream(args[1]));
        } else {
            backend.seed();
        }
        String url = backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("[backend] serving " + url + " (-Dtelvador.server=" + url + ")");
    }
}
