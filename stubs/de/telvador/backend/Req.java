// Stands in for the app's backend (api.app.example, api.yesman.example, api.photoserver.example):
// one request as the server reads it: the path, the parameters from the query and the body (JSON,
// form or multipart), an uploaded file, and the signed-in user from the x-api-token header.
package de.telvador.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class Req {
    final String method;
    /** Without leading or trailing slashes, e.g. "user/get". */
    final String path;
    /** Scheme and authority the client used, e.g. "http://127.0.0.1:8080"; image URLs start with it. */
    final String base;
    final JsonObject params = new JsonObject();
    /** The signed-in user's id, or 0 without a known token. */
    final long viewer;
    final String token;
    final String timezone;
    byte[] file;
    String fileType;

    Req(HttpExchange ex, Store store) throws IOException, ApiError {
        method = ex.getRequestMethod().toUpperCase();
        // From the raw target, so "//task/my" (a base URL ending in "/" plus "/task/my") is a path too.
        path = URLDecoder.decode(ex.getRequestURI().toString().split("\\?")[0], "UTF-8").replaceAll("^/+|/+$", "");
        String host = ex.getRequestHeaders().getFirst("Host");
        base = "http://" + (host != null ? host
                : ex.getLocalAddress().getAddress().getHostAddress() + ":" + ex.getLocalAddress().getPort());
        token = String.valueOf(ex.getRequestHeaders().getFirst("x-api-token"));
        Long id = store.tokens.get(token);
        viewer = id == null ? 0 : id;
        timezone = ex.getRequestHeaders().getFirst("x-api-timezone");
        form(ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String rawType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        String type = rawType.toLowerCase();
        if (body.length == 0) {
            return;
        }
        if (type.startsWith("application/json")) {
            JsonElement json = parseJson(new String(body, StandardCharsets.UTF_8));
            if (!json.isJsonObject()) {
                throw new ApiError("WRONG_PARAMS", "The JSON body must be an object");
            }
            for (String key : json.getAsJsonObject().keySet()) {
                params.add(key, json.getAsJsonObject().get(key));
            }
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            multipart(body, rawType.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        } else {
            file = body;
            fileType = ex.getRequestHeaders().getFirst("Content-Type");
        }
    }

    private static JsonElement parseJson(String text) throws ApiError {
        try {
            return JsonParser.parseString(text);
        } catch (RuntimeException e) {
            throw new ApiError("WRONG_PARAMS", "The body is not JSON: " + e.getMessage());
        }
    }

    private void form(String raw) throws UnsupportedEncodingException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    /**
     * A part with a file name (or an image content type) is the uploaded file; the other parts
     * are parameters.
     */
    private void multipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, delimiter, 0);
        while (at >= 0) {
            int start = at + delimiter.length + 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0 || start >= body.length) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String name = headerValue(headers, "name=\"");
            String fileName = headerValue(headers, "filename=\"");
            String type = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-type:")) {
                    type = line.substring(13).trim();
                }
            }
            if (fileName != null || (type != null && type.startsWith("image/"))) {
                if (file == null) {
                    file = content;
                    fileType = type;
                }
            } else if (name != null) {
                params.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String headerValue(String headers, String prefix) {
        int i = headers.indexOf(prefix);
        return i < 0 ? null : headers.substring(i + prefix.length(), headers.indexOf('"', i + prefix.length()));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The signed-in user's id; USER_HAS_NOT_PERMISSION without a known token. */
    long me() throws ApiError {
        if (viewer == 0) {
            throw new ApiError("USER_HAS_NOT_PERMISSION", "Sign in first: no valid x-api-token");
        }
        return viewer;
    }

    boolean has(String key) {
        return params.has(key) && !params.get(key).isJsonNull();
    }

    String str(String key, String fallback) {
        if (!has(key)) {
            return fallback;
        }
        JsonElement value = params.get(key);
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    /** A parameter that must be present and not empty. */
    String need(String key) throws ApiError {
        String value = str(key, "").trim();
        if (value.isEmpty()) {
            throw new ApiError("WRONG_PARAMS", "The parameter " + key + " is required");
        }
        return value;
    }

    double dbl(String key, double fallback) throws ApiError {
        String value = str(key, "").trim();
        try {
            return value.isEmpty() ? fallback : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ApiError("WRONG_PARAMS", "The parameter " + key + " is not a number: " + value);
        }
    }

    long lng(String key, long fallback) throws ApiError {
        String value = str(key, "").trim();
        try {
            return value.isEmpty() ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return Math.round(dbl(key, fallback));
        }
    }

    boolean bool(String key, boolean fallback) {
        String value = str(key, "").trim();
        return value.isEmpty() ? fallback : value.equalsIgnoreCase("true") || value.equals("1");
    }

    /** Ids sent as "1,2,3" or as a JSON array. */
    List<Long> ids(String key) throws ApiError {
        List<Long> ids = new ArrayList<>();
        if (has(key) && params.get(key).isJsonArray()) {
            for (JsonElement e : params.getAsJsonArray(key)) {
                ids.add(e.getAsLong());
            }
            return ids;
        }
        for (String part : str(key, "").split(",")) {
            try {
                if (!part.trim().isEmpty()) {
                    ids.add(Long.parseLong(part.trim()));
                }
            } catch (NumberFormatException e) {
                throw new ApiError("WRONG_PARAMS", "The parameter " + key + " is not a list of ids");
            }
        }
        return ids;
    }

    /** A JSON array, sent as such (JSON body) or as its text (form, query). */
    JsonArray arr(String key) throws ApiError {
        if (!has(key)) {
            return new JsonArray();
        }
        JsonElement value = params.get(key);
        if (value instanceof JsonPrimitive) {
            value = value.getAsString().trim().isEmpty() ? new JsonArray() : parseJson(value.getAsString());
        }
        if (!value.isJsonArray()) {
            throw new ApiError("WRONG_PARAMS", "The parameter " + key + " is not a list");
        }
        return value.getAsJsonArray();
    }
}
