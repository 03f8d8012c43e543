/*
 * Does the same keyboard detection as XFrameLayout, but in a RelativeLayout. The screen height
 * comes from ViewUtils.getUtilsHeight instead of the display size. After a first measure that only
 * records the size, each measure with an unchanged width computes the gap as that height minus the
 * visible frame top minus the measured height. The listener is then told whether the gap is 128
 * pixels or more.
 */
package de.telvador.presentation.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import de.telvador.presentation.ui.utils.ViewUtils;

public class XRelativeLayout extends RelativeLayout {
    private int prevw = -1;
    private int prevh = -1;

    private XLinearLayout.OnKeyboardStateChangeListener listener = null;

    public XRelativeLayout(Context context) {
        super(context);
    }

    public XRelativeLayout(Context context, AttributeSet attrs) {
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
        // An unchanged width is required, so rotation or other width changes do not trigger
        // detection.
        if (prevh != -1 && prevw != -1 && prevw == displayWidth) {
            Rect r = new Rect();
            Activity view = (Activity) getContext();

            view.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
            {
                int p = ViewUtils.getUtilsHeight(getContext());
                // A gap of at least 128 pixels means the keyboard is reported as open. For
                // example, 1920 − 72 − 1000 = 848 counts as open.
                final int keyboardHeight = p - r.top - displayHeight;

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
