/*
 * LinearLayout that caps the size its parent offers during measuring at maxWidth and maxHeight.
 * Both default to Integer.MAX_VALUE, which leaves any offer unchanged.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ConstrainedLinearLayout extends LinearLayout {

    private int maxWidth = Integer.MAX_VALUE;
    private int maxHeight = Integer.MAX_VALUE;

    public ConstrainedLinearLayout(Context context) {
        super(context);
    }

    public ConstrainedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttrs(attrs, 0);
    }

    public ConstrainedLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttrs(attrs, defStyleAttr);
    }

    private void applyAttrs(AttributeSet attrs, int defStyle) {
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // UNSPECIFIED specs carry no usable size and pass through untouched.
        if (View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.AT_MOST ||
                View.MeasureSpec.getMode(widthMeasureSpec) == View.MeasureSpec.EXACTLY) {
            // A MeasureSpec keeps the mode in its top two bits and the size below them, so OR-ing
            // the mode with the smaller size rebuilds a valid spec; EXACTLY 500 with a cap of 300
            // becomes EXACTLY 300.
            widthMeasureSpec = View.MeasureSpec.getMode(widthMeasureSpec) | Math.min(View.MeasureSpec.getSize(widthMeasureSpec), maxWidth);
        }

        if (View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.AT_MOST ||
                View.MeasureSpec.getMode(heightMeasureSpec) == View.MeasureSpec.EXACTLY) {
            heightMeasureSpec = View.MeasureSpec.getMode(heightMeasureSpec) | Math.min(View.MeasureSpec.getSize(heightMeasureSpec), maxHeight);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
