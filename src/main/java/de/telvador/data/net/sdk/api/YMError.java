package de.telvador.data.net.sdk.api;

import java.util.Map;

/**
 * Why a request or an SDK call failed. A failed request has errorCode YM_API_ERROR, and apiError
 * holds the reason: the server's error code and message, YM_REQUEST_HTTP_FAILED when no reply
 * arrived, or NOT_PARSE when the reply was no JSON object.
 */
public class YMError {

    static final String YM_API_ERROR = "YM_API_ERROR";
    static final String YM_REQUEST_HTTP_FAILED = "YM_REQUEST_HTTP_FAILED";
    static final String NOT_PARSE = "NOT_PARSE";

    public String errorCode;
    public String errorMessage;
    public String errorReason;
    public YMError apiError;

    public YMError(String errorCode) {
        this.errorCode = errorCode;
    }

    public YMError(String errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * From the keys error, error_description and error_reason; a null map leaves all unset.
     */
    public YMError(Map<String, String> parameters) {
        if (parameters != null) {
            errorCode = parameters.get("error");
            errorMessage = parameters.get("error_description");
            errorReason = parameters.get("error_reason");
        }
    }

    /**
     * A failed request's error around the given reason.
     */
    static YMError apiError(String code, String message) {
        YMError error = new YMError(YM_API_ERROR, message);
        error.apiError = new YMError(code, message);
        return error;
    }

    @Override
    public String toString() {
        return apiError != null ? errorCode + " (" + apiError + ")" : errorCode + " | " + errorMessage;
    }
}
