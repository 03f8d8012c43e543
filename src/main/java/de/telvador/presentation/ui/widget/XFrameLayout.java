/*
 * Reports whether the soft keyboard seems to be open, judged by how much of the screen this layout
 * does not cover during measuring. The first measure only records the size. Later measures with
 * the same width work out the gap between the display height and the visible frame top plus the
 * measured height. Each such measure calls the listener, whether or not the state changed. A
 * change in width, as on rotation, skips detection for that pass.
 */
package de.telvador.presentation.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class XFrameLayout extends FrameLayout {
    private int prevw = -1;
    private int prevh = -1;

    private XLinearLayout.OnKeyboardStateChangeListener listener = null;

    public XFrameLayout(Context context) {
        super(context);
    }

    public XFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (isInEditMode()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        final int displayWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int displayHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Detection runs only when the width is unchanged, so a width change is not mistaken for a
        // keyboard.
        if (prevh != -1 && prevw != -1 && prevw == displayWidth) {
            Rect r = new Rect();
            // The cast requires this view to be hosted directly by an Activity context.
            Activity view = (Activity) getContext();

            view.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            {
                Point point = new Point();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getSize(point);
                int height = point.y;

                // Example: with a display height of 1920, a frame top of 72 and a measured height
                // of 1000, the gap is 848, which is 128 or more, so the keyboard counts as shown.
                final int keyboardHeight = height - r.top - displayHeight;

                if (listener != null)
                    listener.onKeyboardStateChanged(keyboardHeight >= 128);
            }
        }

        prevw = displayWidth;
        prevh = displayHeight;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setOnKeyboardStateListener(XLinearLayout.OnKeyboardStateChangeListener listener){
        this.listener = listener;
    }
}
