/*
 * Stacks all children on top of one another, each measured and laid out to fill the whole frame
 * exactly, and reports the incoming spec sizes as its own size.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class MessagesTimesList extends FrameLayout {
    public MessagesTimesList(Context context) {
        super(context);
    }

    public MessagesTimesList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessagesTimesList(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MessagesTimesList(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sizes are taken from the specs whatever their mode, so an AT_MOST spec fills all offered
        // space, and the children's own layout params play no part.
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Every child gets the same exact specs, so the reverse order of the loop has no effect on
        // the result.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            v.measure(
                    MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View v = getChildAt(i);
            // Child bounds are relative to this view, so each child spans from 0,0 to this view's
            // width and height; children later in the list draw over earlier ones.
            v.layout(0, 0, right - left, bottom - top);
        }
    }
}
