// Stand-in for the Google Places SDK (com.google.android.libraries.places), whose only served
// version (6.x) lacks the API the app calls. Google's service can't be reached from here: the
// clients it makes answer every autocomplete request with no predictions.
package com.google.android.libraries.places.api;

import android.content.Context;

import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {

    private static boolean initialized;

    private Places() {
    }

    /**
     * The key would identify the app to Google's service, which the stand-in does not call.
     */
    public static synchronized void initialize(Context context, String apiKey) {
        initialized = true;
    }

    /**
     * Throws IllegalStateException before initialize.
     */
    public static synchronized PlacesClient createClient(Context context) {
        if (!initialized) {
            throw new IllegalStateException("Places must be initialized first");
        }
        return new PlacesClient();
    }
}
