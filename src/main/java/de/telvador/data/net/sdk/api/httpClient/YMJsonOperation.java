package de.telvador.data.net.sdk.api.httpClient;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request and reads its reply as a JSON object.
 */
public class YMJsonOperation {

    private final Request request;
    private volatile Call call;
    public int statusCode;
    public String responseString;

    public YMJsonOperation(Request request) {
        this.request = request;
    }

    /**
     * Sends in the calling thread.
     *
     * @return the reply, or null when it is no JSON object
     * @throws IOException when no reply arrives, or on cancel()
     */
    public JSONObject execute() throws IOException {
        call = YMHttpClient.client().newCall(request);
        try (Response response = call.execute()) {
            statusCode = response.code();
            responseString = response.body() != null ? response.body().string() : "";
        }
        try {
            return new JSONObject(responseString);
        } catch (JSONException e) {
            return null;
        }
    }

    public boolean isSuccessful() {
        return statusCode >= 200 && statusCode < 300;
    }

    public void cancel() {
        Call running = call;
        if (running != null) {
            running.cancel();
        }
    }
}
