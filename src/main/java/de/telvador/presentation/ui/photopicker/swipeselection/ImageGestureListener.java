/*
 * Drives swipe and long-press selection over an image grid from platform gesture callbacks. onDown
 * reads the touched cell's holder through the bound OnClickTouchListener, records its image index,
 * width, column count and selection mode, and posts a 300 ms long press. That long press, or a
 * scroll that reaches another cell, asks SelectionContext to enter selection mode and then adds or
 * removes entries according to mode, while a tap in the selection-count area toggles only the
 * touched cell. Without a bound listener onDown finds no holder and returns false, so the gesture
 * is ignored.
 */
package de.telvador.presentation.ui.photopicker.swipeselection;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import de.telvador.data.model.ImageEntry;
import de.telvador.presentation.ui.holders.ImageViewHolder;
import de.telvador.presentation.ui.photopicker.PhotoPickerUtils;
import de.telvador.presentation.ui.photopicker.SelectionContext;

import java.util.ArrayList;

public class ImageGestureListener implements GestureDetector.OnGestureListener {
    private int cellSize;
    private int numColumns;
    private ImageViewHolder holder;
    private OnClickTouchListener bindedTouchListener;
    private boolean mode = false;
    private int[] coords = new int[2];
    private int[] checkCoords = new int[2];
    private int checkBound = -1;
    private int index = -1;
    private int lastIndex = -1;
    private final ArrayList<ImageEntry> images;
    private final int headerCount;

    public ImageGestureListener(final ArrayList<ImageEntry> images, final int headerCount) {
        this.images = images;
        this.headerCount = headerCount;
    }

    @Override
    public boolean onDown(final MotionEvent event) {
        holder = getCurrentHolder();
        if (holder == null) return false;

        holder.main.getLocationInWindow(coords);
        // mode is the opposite of the first cell's checked state. selectEntry adds while it is
        // true and removes while it is false.
        mode = !holder.isChecked;
        cellSize = holder.main.getWidth();
        // Columns come from the screen width by integer division, e.g. 1080 / 270 = 4.
        numColumns = PhotoPickerUtils.getScreenWidth() / cellSize;
        // Adapter position minus the header rows gives the index into images.
        index = holder.position - headerCount;
        lastIndex = index;
        checkBound = cellSize;
        checkCoords[0] = holder.selectionCountView.getLeft();
        checkCoords[1] = holder.selectionCountView.getBottom();

        // onLongPress cancels this posted runnable first, so it cannot fire again after the
        // platform detector's own long press.
        postLongPress();

        return true;
    }

    @Override
    public boolean onFling(final MotionEvent event1, final MotionEvent event, final float velocityX, final float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(final MotionEvent event) {
        onCanceled();

        if (SelectionContext.getInstance().enterSelectionMode(mode)) {
            dropBindedTouch();
            if (holder != null) {
                // Applies the holder's own entry directly, bypassing the bounds check that select
                // does on index.
                selectEntry(holder.imageEntry);
            }
        }
    }

    @Override
    public boolean onScroll(final MotionEvent event1, final MotionEvent event, final float x, final float y) {
        cancelLongPress();

        // Event coordinates are relative to the view that got the down, so dividing by cellSize
        // gives the row and column offset from the start cell; x2 holds Y and y2 holds X.
        final int x2 = (int) Math.floor((event.getY()));
        final int y2 = (int) Math.floor(event.getX());
        // E.g. index 10, numColumns 4, cellSize 100 and a touch at X 250, Y 120 give 10 + 4 * 1 +
        // 2 = 16; negative coordinates floor to -1 and step up or left.
        final int cellIndex = index + numColumns * (int) Math.floor((float) x2 / cellSize) + (int) Math.floor((float) y2 / cellSize);
        // Only a change of cell acts, and only on the cell under the finger, so cells passed over
        // between two scroll events are not applied.
        if (cellIndex != index && lastIndex != cellIndex) {
            lastIndex = cellIndex;
            final boolean isInSelectionMode = SelectionContext.getInstance().enterSelectionMode(mode);
            // When enterSelectionMode(mode) returns true the start cell is applied too, so the
            // drag's origin is included.
            if (isInSelectionMode) {
                select(index);
                select(cellIndex);
            } else select(cellIndex);
        }

        // x and y are scroll distances; outside selection mode parent scrolling stays on only
        // while vertical movement exceeds half the horizontal, e.g. 6 > 10 / 2.
        if (!SelectionContext.getInstance().getIsInSelectionMode())
            SelectionContext.getInstance().setScrollEnabled(Math.abs(y) > Math.abs(x) / 2);

        // The scroll is consumed only once selection mode is active.
        return SelectionContext.getInstance().getIsInSelectionMode();
    }

    @Override
    public void onShowPress(final MotionEvent event) {

    }

    @Override
    public boolean onSingleTapUp(final MotionEvent event) {
        onCanceled();

        final int x = (int) Math.floor((event.getX()));
        final int y = (int) Math.floor(event.getY());

        // Hit test for the selection-count area: x from the count view's left edge up to the cell
        // width, y above 0 and up to the count view's bottom.
        if (x < checkBound && x >= checkCoords[0] && y > 0 && y <= checkCoords[1]) {
            dropBindedTouch();
            // Because mode is the inverse of the checked state, this toggles the touched cell.
            select(index);
            return true;
        }
        return false;
    }

    private void select(final int index) {
        // Ignores indices outside images, such as those reached by dragging above the first cell.
        if (index >= 0 && index < images.size()) {
            selectEntry(images.get(index));
        }
    }

    private void selectEntry(final ImageEntry entry) {
        if (entry != null) {
            if (mode) SelectionContext.getInstance().addToSelection(entry);
            else SelectionContext.getInstance().removeFromSelection(entry);
        }
    }

    private CancellableRunnable postedLongPress;

    void postLongPress() {
        cancelLongPress();

        if (getCurrentView() != null) {
            postedLongPress = new CancellableRunnable() {
                @Override
                public void run() {
                    onLongPress(null);
                }
            };

            // Posted through the once wrapper, so it runs at most once; cancelLongPress only flags
            // it, leaving it queued as a no-op.
            getCurrentView().postDelayed(postedLongPress.toOnceRunnable(), 300);
        }
    }

    void cancelLongPress() {
        if (postedLongPress != null) {
            postedLongPress.cancel();
            postedLongPress = null;
        }
    }

    public void onCanceled() {
        cancelLongPress();
        SelectionContext.getInstance().setScrollEnabled(true);
    }

    /**
     * The holder is the tag of the view or else of its parent; any failure, including an unbound
     * listener or a tag of another type, yields null.
     */
    private ImageViewHolder getCurrentHolder() {
        try {
            final View child = bindedTouchListener.getCurrentView();
            ImageViewHolder viewHolder = (ImageViewHolder) child.getTag();
            if (viewHolder == null) {
                viewHolder = (ImageViewHolder) ((View) child.getParent()).getTag();
            }
            return viewHolder;
        } catch (final Throwable ignored) {
        }
        return null;
    }

    private View getCurrentView() {
        return bindedTouchListener == null ? null : bindedTouchListener.getCurrentView();
    }

    private void dropBindedTouch() {
        if (bindedTouchListener != null) {
            bindedTouchListener.dropTouch();
        }
    }

    public ImageGestureListener bindTouchListener(final OnClickTouchListener listener) {
        this.bindedTouchListener = listener;
        return this;
    }
}
