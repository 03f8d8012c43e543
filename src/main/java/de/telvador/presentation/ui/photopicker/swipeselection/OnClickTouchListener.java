/*
 * Turns raw touch events into a tap lifecycle of started, canceled and completed callbacks, with
 * slop around the view and an optional drop when the view moves. With a gesture detector set,
 * every event goes to it first; once selection mode is active or dropTouch is called, the rest of
 * the gesture is swallowed until up or cancel, which clears the flag and leaves selection mode.
 * The started and canceled callbacks run only when the API level reaches requiredApiVersion, while
 * onTapCompleted runs on every accepted release.
 */
package de.telvador.presentation.ui.photopicker.swipeselection;

import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import de.telvador.presentation.ui.photopicker.SelectionContext;

public abstract class OnClickTouchListener {

    /**
     * Milliseconds before onTapStarted runs when delayBeforeDown is set; an up before then runs it
     * at once through cancelTouchDowner.
     */
    private static final int DELAY_BEFORE_SELECTION = 175;
    private boolean isPressed = false;
    private View.OnTouchListener onTouchListener;
    private boolean preventCancelBeforeCompleted = false;
    private boolean touchUpExecuted = false;
    /**
     * viewBound is how far past the view's edges a move may go and still count as pressed.
     */
    private int viewBound, viewSize;
    private int viewX, viewY;
    private int viewWidth, viewHeight;
    private View currentView;
    private boolean preventAfterPositionChanged = false;
    private boolean dropClick;
    private boolean delayBeforeDown = false;
    private CancellableRunnable touchDowner;
    private GestureDetector gestureDetector;
    /**
     * The default of -1 is below every SDK level, so state listeners always run until this is set.
     */
    private int requiredApiVersion = -1;
    private boolean dropTouch = false;

    public final OnClickTouchListener setRequiredApiVersionForStateListeners(
            final int apiVersion) {
        requiredApiVersion = apiVersion;
        return this;
    }

    public final OnClickTouchListener setUseDelayBeforeDown(final boolean value) {
        delayBeforeDown = value;
        return this;
    }

    public final OnClickTouchListener setCancelOnViewMove(final boolean value) {
        preventAfterPositionChanged = value;
        return this;
    }

    public final OnClickTouchListener setPreventCancelBeforeCompleted(final boolean value) {
        preventCancelBeforeCompleted = value;
        return this;
    }

    public final OnClickTouchListener setGestureDetector(final GestureDetector gestureDetector) {
        this.gestureDetector = gestureDetector;
        return this;
    }

    private final boolean canExecuteStateListeners() {
        return Build.VERSION.SDK_INT >= requiredApiVersion;
    }

    public final View.OnTouchListener toOnTouchListener() {
        if (onTouchListener == null) {
            onTouchListener = new TouchHandler();
        }
        return onTouchListener;
    }

    protected void onCanceled(final View view) {
        cancelSelection(view);
    }

    /**
     * Removal works because toOnceRunnable returns one cached instance. On completion the start
     * callback runs now, at most once, so onTapStarted still precedes the release callbacks of a
     * quick tap.
     */
    private void cancelTouchDowner(final View view, final boolean completed) {
        if (touchDowner != null) {
            view.removeCallbacks(touchDowner.toOnceRunnable());
            if (completed)
                touchDowner.toOnceRunnable().run();
            touchDowner.cancel();
            touchDowner = null;
        }
    }

    /**
     * A replaced runnable is only flagged, so it stays queued but does nothing.
     */
    private void postTouchDowner(final View view) {
        if (touchDowner != null)
            touchDowner.cancel();

        touchDowner = new TapStartRunnable(view);

        if (delayBeforeDown)
            view.postDelayed(touchDowner.toOnceRunnable(), DELAY_BEFORE_SELECTION);
        else touchDowner.toOnceRunnable().run();
    }


    public abstract void onTapCompleted(final View view);


    public void onTapStarted(final View view) {

    }


    public void onTapCanceled(final View view, final boolean completed) {

    }

    private void cancelSelection(final View view) {
        if (isPressed) {
            if (canExecuteStateListeners()) {
                cancelTouchDowner(view, false);
                // onTapCanceled(view, false) is reported 100 ms later through TapCancelRunnable.
                view.postDelayed(new TapCancelRunnable(view), 100);
            }
            isPressed = false;
        }
    }

    public boolean dropTouch() {
        // onCanceled runs once per gesture; onTouched clears the flag on up or cancel.
        if (!dropTouch) {
            onCanceled(currentView);
        }
        dropTouch = true;
        return true;
    }

    public View getCurrentView() {
        return currentView;
    }

    private final boolean onTouched(final View view, final MotionEvent event) {
        if (event.getPointerCount() > 1) {
            onCanceled(view);
            return false;
        }
        final int action = event.getAction();
        if (gestureDetector != null) {
            // Set before the detector runs so that ImageGestureListener.onDown can find the
            // touched view through getCurrentView.
            currentView = view;

            gestureDetector.onTouchEvent(event);

            // Checked after the detector, so a move that entered selection mode in onScroll drops
            // the tap on that same event; down events never trigger it.
            if (!dropTouch && SelectionContext.getInstance().getIsInSelectionMode() && action != MotionEvent.ACTION_DOWN) {
                dropTouch();
            }

            // While dropped, every event is consumed, and up or cancel ends selection mode.
            if (dropTouch) {
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    dropTouch = false;
                    currentView = null;

                    SelectionContext.getInstance().leaveSelectionMode();
                }
                return true;
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            viewWidth = view.getMeasuredWidth();
            viewHeight = view.getMeasuredHeight();
            viewX = view.getLeft();
            viewY = view.getTop();
            viewSize = Math.max(viewWidth, viewHeight);
            // E.g. a 200 by 150 view gives viewSize 200; touchMinor 40 keeps the bound at 40,
            // while touchMinor 120 doubles to 240, at least 200, so the bound becomes 200.
            float touchSize = Build.VERSION.SDK_INT >= 9 ? Math.abs(event.getTouchMinor()) : viewSize / 2f;
            viewBound = (int) ((2 * touchSize >= viewSize) ? viewSize : touchSize);
        }

        // If enabled, a view that moved since the down, as in a scrolling list, drops the click
        // until the next up and accepts only downs meanwhile.
        if (preventAfterPositionChanged
                && (view.getLeft() != viewX || view.getTop() != viewY))
            dropClick = true;

        if (dropClick) {
            if (action == MotionEvent.ACTION_UP)
                dropClick = false;
            return action == MotionEvent.ACTION_DOWN;
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                if (!isPressed) {
                    if (canExecuteStateListeners())
                        postTouchDowner(view);
                    isPressed = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int x = (int) event.getX();
                int y = (int) event.getY();
                // With width 200 and bound 40, x from -40 to 240 stays pressed; leaving reports a
                // cancel, and coming back starts the tap again.
                if (x < -viewBound || y < -viewBound || x > viewWidth + viewBound || y > viewHeight + viewBound) {
                    if (isPressed) {
                        if (canExecuteStateListeners())
                            onTapCanceled(view, false);
                        isPressed = false;
                    }
                } else if (!isPressed) {
                    if (canExecuteStateListeners())
                        onTapStarted(view);
                    isPressed = true;
                }
                break;

            case MotionEvent.ACTION_UP:
                if (isPressed) {
                    if (canExecuteStateListeners()) {
                        // The pending start runs before onTapCanceled(view, true) and
                        // onTapCompleted, and onTapCompleted is not gated by API level.
                        cancelTouchDowner(view, true);
                        onTapCanceled(view, true);
                    }

                    onTapCompleted(view);

                    isPressed = false;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                onCanceled(view);
                break;
        }

        // Returns true only on down, which makes the view receive the rest of the gesture.
        return (action == MotionEvent.ACTION_DOWN);
    }

    class TapCancelRunnable implements Runnable {
        final View view;

        TapCancelRunnable(final View v) {
            view = v;
        }

        @Override
        public void run() {
            // Skips the delayed cancel when touchUpExecuted is set, clearing the flag instead.
            if (touchUpExecuted)
                touchUpExecuted = false;
            else {
                if (canExecuteStateListeners())
                    onTapCanceled(view, false);
            }
        }
    }

    class TapStartRunnable extends CancellableRunnable {
        final View view;

        TapStartRunnable(final View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (canExecuteStateListeners())
                onTapStarted(view);
        }
    }

    class TouchHandler implements View.OnTouchListener {
        @Override
        public boolean onTouch(final View view, final MotionEvent event) {
            // Disabled views get false with no state change.
            return view.isEnabled() && onTouched(view, event);
        }
    }
}
