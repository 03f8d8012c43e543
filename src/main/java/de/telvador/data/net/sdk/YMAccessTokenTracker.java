/*
 * Base for listeners that get access-token changes: startTracking registers the instance with
 * YMSdk, stopTracking unregisters it, and isTracking mirrors whichever was called last.
 */
package de.telvador.data.net.sdk;

public abstract class YMAccessTokenTracker {

    private boolean isTracking = false;

    public YMAccessTokenTracker() {
    }

    public boolean isTracking() {
        return this.isTracking;
    }

    public void startTracking() {
        YMSdk.addYMTokenTracker(this);
        isTracking = true;
    }

    public void stopTracking() {
        YMSdk.removeYMTokenTracker(this);
        isTracking = false;
    }

    public abstract void onYMAccessTokenChanged(
            YMAccessToken oldAccessToken,
            YMAccessToken currentAccessToken);
}
