/*
 * Builds the SDK's OkHttp requests: form posts for API methods and multipart posts for file
 * uploads. Both pass through signed(), which adds the current token header. A single static client
 * sends everything, and its dispatcher's executor also runs the SDK's background sends.
 */
package de.telvador.data.net.sdk.api.httpClient;

import de.telvador.data.net.sdk.YMAccessToken;
import de.telvador.data.net.sdk.api.YMRequest;
import de.telvador.data.net.sdk.util.YMStringJoiner;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Builds the SDK's HTTP requests and holds the one client that sends them.
 */
public class YMHttpClient {

    private static final String HEADER_TOKEN = "x-api-token";
    private static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded");

    /**
     * One client for the whole app, so every request shares its connection pool and dispatcher.
     */
    private static final OkHttpClient client = new OkHttpClient();

    static OkHttpClient client() {
        return client;
    }

    /**
     * Runs the requests that are sent in the background.
     */
    public static ExecutorService executor() {
        // Background sends run on the same thread pool that OkHttp uses for its own asynchronous
        // calls.
        return client.dispatcher().executorService();
    }

    /**
     * A POST of the parameters as a form, e.g. "id=5&limit=20"; null parameters send an empty
     * form.
     */
    public static Request formRequest(String url, Map<String, ?> parameters) {
        // A null map is treated as empty, so the request goes out with an empty form instead of
        // failing.
        String body = YMStringJoiner.joinUriParams(parameters != null
                ? parameters : Collections.<String, Object>emptyMap());
        return signed(url).post(RequestBody.create(FORM, body)).build();
    }

    /**
     * A multipart POST with each file in a part named "file". The listener hears the bytes sent
     * so far against the whole body's length.
     */
    public static Request fileUploadRequest(String url, final YMRequest.YMRequestListener listener, File[] files) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (File file : files) {
            // The type comes from the file extension; an unknown extension gives null, which
            // becomes application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            multipart.addFormDataPart("file", file.getName(), RequestBody.create(
                    MediaType.parse(type != null ? type : "application/octet-stream"), file));
        }
        final RequestBody body = multipart.build();
        // The wrapper hands type and length straight to the multipart body but counts the bytes as
        // they are written.
        RequestBody counted = new RequestBody() {
            @Override
            public MediaType contentType() {
                return body.contentType();
            }

            @Override
            public long contentLength() throws IOException {
                return body.contentLength();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                // The total is read once before writing starts. If OkHttp cannot know the length
                // it returns -1, and the listener gets -1 as the total.
                final long total = contentLength();
                BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                    private long sent = 0;

                    @Override
                    public void write(Buffer source, long byteCount) throws IOException {
                        // Bytes are counted only after they have been passed on, so progress never
                        // runs ahead of what was written.
                        super.write(source, byteCount);
                        sent += byteCount;
                        if (listener != null) {
                            // This runs in the writing thread, not the main thread.
                            listener.onProgress(YMRequest.YMProgressType.Upload, sent, total);
                        }
                    }
                });
                body.writeTo(counting);
                // The flush pushes the last buffered bytes through the counting sink; without it,
                // the final chunk would be neither sent nor counted.
                counting.flush();
            }
        };
        return signed(url).post(counted).build();
    }

    private static Request.Builder signed(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        YMAccessToken token = YMAccessToken.currentToken();
        // Without a token, or with a token that has no accessToken, the request goes out unsigned.
        if (token != null && token.accessToken != null) {
            builder.header(HEADER_TOKEN, token.accessToken);
        }
        return builder;
    }
}
