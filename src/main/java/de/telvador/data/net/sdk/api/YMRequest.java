package de.telvador.data.net.sdk.api;

import android.accounts.NetworkErrorException;
import android.os.Handler;
import android.os.Looper;

import de.telvador.data.net.sdk.api.httpClient.YMHttpClient;
import de.telvador.data.net.sdk.api.httpClient.YMJsonOperation;
import de.telvador.data.net.sdk.api.model.YMApiModel;
import de.telvador.data.net.sdk.api.model.YMList;
import de.telvador.data.net.sdk.util.YMServerUrl;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;

/**
 * One API call: a POST of the parameters as a form to SERVER + method, e.g. "user/get", with the
 * token header when signed in. The reply {"status": true, "data": ...} completes; a reply with
 * "status" false and an "error" object {code, message} fails with that code in apiError.
 */
public class YMRequest {

    private static final String SERVER = "https://api.yesman.example/";

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public enum YMProgressType {
        Upload
    }

    /**
     * Hears how a request ends. Override what is needed; the methods here do nothing.
     */
    public static class YMRequestListener {

        public void onComplete(YMResponse response) {
        }

        public void onError(YMError error) {
        }

        public void onProgress(YMProgressType progressType, long bytesLoaded, long bytesTotal) {
        }
    }

    private final String methodName;
    private final YMParameters methodParameters;
    private YMParser responseParser;

    /**
     * Hands the results of the running attempt to the caller's listener, on the main thread after
     * executeWithListener, in the sending thread after executeSyncWithListener.
     */
    protected YMRequestListener requestListener;

    private YMRequestListener listener;
    private boolean async;
    /**
     * Counts the attempts; an attempt only delivers while it is the latest, so cancel() and repeat()
     * silence the one before.
     */
    private final AtomicInteger attempt = new AtomicInteger();
    private volatile YMJsonOperation operation;

    public YMRequest(String method, YMParameters parameters) {
        this.methodName = method;
        this.methodParameters = parameters;
    }

    /**
     * With a model class the reply is parsed into a YMList of that class.
     */
    public YMRequest(String method, YMParameters parameters, final Class<? extends YMApiModel> modelClass) {
        this(method, parameters);
        if (modelClass != null) {
            setResponseParser(new YMParser() {
                @Override
                public Object createModel(JSONObject jsonObject) {
                    return new YMList(jsonObject, modelClass);
                }
            });
        }
    }

    public void setResponseParser(YMParser parser) {
        this.responseParser = parser;
    }

    /**
     * Sends in the background; the listener hears on the main thread.
     */
    public void executeWithListener(YMRequestListener listener) {
        start(listener, true);
    }

    /**
     * Sends in the calling thread and returns after the listener has heard.
     */
    public void executeSyncWithListener(YMRequestListener listener) {
        start(listener, false);
    }

    /**
     * Sends again, the same way and to the same listener as the last time.
     */
    public void repeat() {
        start(listener, async);
    }

    /**
     * Stops the request in flight; its listener hears nothing more.
     */
    public void cancel() {
        attempt.incrementAndGet();
        YMJsonOperation running = operation;
        if (running != null) {
            running.cancel();
        }
    }

    /**
     * Sends when subscribed, in the subscribing thread, and emits the response. A failure arrives
     * as a NetworkErrorException "code | message" with the code and message of apiError.
     * Unsubscribing cancels.
     */
    public Observable<YMResponse> asObservable() {
        return Observable.create(emitter -> {
            emitter.setCancellation(this::cancel);
            executeSyncWithListener(new YMRequestListener() {
                @Override
                public void onComplete(YMResponse response) {
                    emitter.onNext(response);
                    emitter.onCompleted();
                }

                @Override
                public void onError(YMError error) {
                    YMError reason = error.apiError != null ? error.apiError : error;
                    emitter.onError(new NetworkErrorException(reason.errorCode + " | " + reason.errorMessage));
                }
            });
        }, Emitter.BackpressureMode.BUFFER);
    }

    /**
     * The HTTP exchange this request makes.
     */
    protected YMJsonOperation getOperation() {
        return new YMJsonOperation(YMHttpClient.formRequest(YMServerUrl.map(SERVER + methodName),
                methodParameters));
    }

    private void start(YMRequestListener listener, boolean async) {
        this.listener = listener;
        this.async = async;
        final Delivery delivery = new Delivery(attempt.incrementAndGet(), listener, async);
        requestListener = delivery;
        if (async) {
            YMHttpClient.executor().execute(() -> send(delivery));
        } else {
            send(delivery);
        }
    }

    private void send(Delivery delivery) {
        YMJsonOperation current = getOperation();
        operation = current;
        JSONObject json;
        try {
            json = current.execute();
        } catch (IOException e) {
            delivery.onError(YMError.apiError(YMError.YM_REQUEST_HTTP_FAILED, e.getMessage()));
            return;
        }
        if (json == null) {
            delivery.onError(current.isSuccessful()
                    ? YMError.apiError(YMError.NOT_PARSE, current.responseString)
                    : YMError.apiError(YMError.YM_REQUEST_HTTP_FAILED, "HTTP " + current.statusCode));
            return;
        }
        JSONObject error = json.optJSONObject("error");
        if (!json.optBoolean("status") && error != null) {
            delivery.onError(YMError.apiError(error.optString("code", null), error.optString("message", null)));
            return;
        }
        YMResponse response = new YMResponse();
        response.json = json;
        response.responseString = current.responseString;
        response.request = this;
        if (responseParser != null) {
            JSONObject data = json.optJSONObject("data");
            try {
                response.parsedModel = responseParser.createModel(data != null ? data : json);
            } catch (RuntimeException e) {
                // A reply the model can't take leaves it null; the callers read json.
            }
        }
        delivery.onComplete(response);
    }

    private class Delivery extends YMRequestListener {
        private final int number;
        private final YMRequestListener target;
        private final boolean async;

        Delivery(int number, YMRequestListener target, boolean async) {
            this.number = number;
            this.target = target;
            this.async = async;
        }

        @Override
        public void onComplete(YMResponse response) {
            deliver(() -> target.onComplete(response));
        }

        @Override
        public void onError(YMError error) {
            deliver(() -> target.onError(error));
        }

        @Override
        public void onProgress(YMProgressType progressType, long bytesLoaded, long bytesTotal) {
            deliver(() -> target.onProgress(progressType, bytesLoaded, bytesTotal));
        }

        private void deliver(Runnable call) {
            Runnable guarded = () -> {
                if (target != null && number == attempt.get()) {
                    call.run();
                }
            };
            if (async) {
                mainHandler.post(guarded);
            } else {
                guarded.run();
            }
        }
    }
}
