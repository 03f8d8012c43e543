/*
 * Adapts OnClickTouchListener to image cells: it turns on the delayed tap start and routes
 * cancellations to an ImageGestureListener so its pending long press is dropped.
 */
package de.telvador.presentation.ui.photopicker.swipeselection;

import android.view.GestureDetector;
import android.view.View;

import de.telvador.presentation.ui.holders.ImageViewHolder;

public class ImageTouchListener extends OnClickTouchListener {
    private ImageGestureListener gestureListener;

    public ImageTouchListener() {
        setUseDelayBeforeDown(true);
    }

    /**
     * Must run before touches arrive, since onCanceled and onTapCanceled call gestureListener
     * without a null check.
     */
    public void setImageGestureListener(final GestureDetector gestureDetector, final ImageGestureListener gestureListener) {
        setGestureDetector(gestureDetector);
        this.gestureListener = gestureListener;
    }

    @Override
    protected void onCanceled(final View view) {
        super.onCanceled(view);
        gestureListener.onCanceled();
    }

    @Override
    public void onTapCanceled(final View view, final boolean isClick) {
        // Also called with isClick true on finger up, so releasing before 300 ms cancels the
        // posted long press.
        gestureListener.cancelLongPress();
    }

    @Override
    public void onTapCompleted(final View view) {
        try {
            ImageViewHolder holder = (ImageViewHolder) view.getTag();
            if (holder == null) {
                holder = (ImageViewHolder) ((View) view.getParent()).getTag();
            }

            if (holder != null) {
                final int position = holder.position;
            }
        } catch (final Exception e) {
        }
    }

    @Override
    public void onTapStarted(final View view) {

    }
}
