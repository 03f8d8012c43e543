/*
 * An optional gesture detector sees each event that reaches onInterceptTouchEvent, and its result
 * is kept for onTouchEvent to reuse. With no detector set, both methods behave as in RecyclerView.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import de.telvador.R;

// RecyclerView that lets a gesture detector intercept touches and draws its foreground shifted by the message time width
public class ChatRecyclerView extends RecyclerView {

    private GestureDetector mGestureDetector;

    public ChatRecyclerView(Context context) {
        super(context);
    }

    public ChatRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setGestureDetector(GestureDetector detector) {
        this.mGestureDetector = detector;
    }

    /**
     * Detector result for the latest intercepted event; while it is true, onTouchEvent reports
     * events as handled without asking the detector again.
     */
    private boolean ret = false;

    /**
     * Resolved during field initialisation, before any constructor body runs; the value is in
     * pixels.
     */
    int timeOffset = getResources().getDimensionPixelSize(R.dimen.message_time);

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (mGestureDetector == null) {
            return super.onInterceptTouchEvent(ev);
        }

        ret = mGestureDetector.onTouchEvent(ev);
        return ret || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        if (mGestureDetector == null) {
            return super.onTouchEvent(ev);
        }

        return ret || super.onTouchEvent(ev);
    }

    @Override
    public void onDrawForeground(Canvas canvas) {
        canvas.save();
        // Save and restore keep the left shift confined to the foreground drawing.
        canvas.translate(-timeOffset, 0);
        super.onDrawForeground(canvas);
        canvas.restore();
    }

}
