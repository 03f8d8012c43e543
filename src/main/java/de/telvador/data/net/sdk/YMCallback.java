package de.telvador.data.net.sdk;

import de.telvador.data.net.sdk.api.YMError;

/**
 * @param <RESULT> The type of the result for the operation that was performed.
 */
public interface YMCallback<RESULT> {

    /**
     * Called when the operation finished successfully.
     *
     * @param result The result of the operation.
     */
    void onResult(RESULT result);

    /**
     * Called when the operation was not successful in some definite way (a
     * network error occurred, a call to an API endpoint returned an error,
     * etc).
     *
     * @param error The error that occurred.
     */
    void onError(YMError error);
}
