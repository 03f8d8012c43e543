/*
 * Passes the one module loader to the base delegate as a one-element list, and the base delegate
 * does the dispatching.
 */
package de.telvador;

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate;

import java.util.Arrays;

public final class DeepLinkDelegate extends BaseDeepLinkDelegate {
    public DeepLinkDelegate(myDeepLinkModuleLoader myDeepLinkModuleLoader) {
        super(Arrays.asList(myDeepLinkModuleLoader));
    }
}
