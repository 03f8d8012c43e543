/*
 * Lays out its children as a normal LinearLayout, then moves the view with id time flush against
 * the right padding edge while keeping that view's top and bottom.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import de.telvador.R;

public class MessageInTimeLinearLayout extends LinearLayout {

    private View time;

    public MessageInTimeLinearLayout(Context context) {
        super(context);
    }

    public MessageInTimeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MessageInTimeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MessageInTimeLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The time view is looked up once after inflation, so it has to come from the inflated
        // layout; without it, onLayout leaves the standard layout unchanged.
        time = findViewById(R.id.time);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (time != null) {
            int width = r - l;

            // The right edge is the layout width minus the right padding; e.g. width 300, right
            // padding 16 and a time view 50 wide give left 234 and right 284.
            time.layout(width - time.getWidth() - getPaddingRight(), time.getTop(), width - getPaddingRight(), time.getBottom());
        }
    }
}
