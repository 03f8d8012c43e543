package de.telvador.presentation.ui.photopicker.gestures;

import android.view.MotionEvent;

/**
 * This interface describes a gesture detector.
 */
public interface GestureDetector {
    /**
     * Defines a listener for when user perform a gesture.
     *
     * @param listener the listener
     */
    public abstract void setOnGestureListener(OnGestureListener listener);

    /**
     * The event sent by screen for this gesture.
     *
     * @param event the event
     * @return true if the event is being managed
     */
    public abstract boolean onTouchEvent(MotionEvent event);

    /**
     * Tells whether a scale (two fingers on screen) is currently being managed.
     *
     * @return true if scaling
     */
    public abstract boolean isScaling();
}
