package de.telvador.presentation.ui.photopicker;

import android.content.pm.ActivityInfo;

import androidx.fragment.app.FragmentActivity;

/**
 * Gives the picker's activity back to the sensor's orientation once the camera or crop screen has
 * returned.
 */
public class OrientationLocker {

    public void unlockOrientation(FragmentActivity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }
}
