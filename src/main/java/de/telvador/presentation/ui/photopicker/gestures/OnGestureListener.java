package de.telvador.presentation.ui.photopicker.gestures;

/**
 * This interface is used for a gesture manager, and enable to get notified of gestures, and do something according to
 * it.
 */
public interface OnGestureListener {
    /**
     * Raised when user scales
     *
     * @param factor scale factor
     * @param fx     pivot X
     * @param fy     pivot Y
     */
    void onScale(float factor, float fx, float fy);

    /**
     * Raised when user drags
     *
     * @param dx the X movement
     * @param dy the Y movement
     */
    void onDrag(float dx, float dy);

    /**
     * Raised when user do a fling gesture
     *
     * @param startX    start X
     * @param startY    start Y
     * @param velocityX velocity X
     * @param velocityY velocity Y
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);
}
