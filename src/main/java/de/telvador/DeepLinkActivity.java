/*
 * Screen with no UI of its own: it hands its launching intent to the deep-link delegate, then
 * closes at once.
 */
package de.telvador;

import android.app.Activity;
import android.os.Bundle;

public class DeepLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new DeepLinkDelegate(new myDeepLinkModuleLoader()).dispatchFrom(this);
        finish();
    }
}
