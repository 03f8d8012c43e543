/*
 * Receives the deep-link result broadcast and reads the link, its success flag and, on failure,
 * the error message.
 */
package de.telvador;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DeepLinkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String deepLink = intent.getStringExtra("com.airbnb.deeplinkdispatch.EXTRA_URI");
        // A missing success extra defaults to false, so the broadcast is handled as a failure.
        boolean deepLinkSuccessful = intent.getBooleanExtra("com.airbnb.deeplinkdispatch.EXTRA_SUCCESSFUL", false);
        if (!deepLinkSuccessful) {
            String errorMessage = intent.getStringExtra("com.airbnb.deeplinkdispatch.EXTRA_ERROR_MESSAGE");
        }
    }
}
