/*
 * A GridView that reports each over-scroll as event 5, carrying the scroll offsets and clamp
 * flags. It declines touch gestures while SelectionContext is in selection mode or has scrolling
 * turned off.
 */
package de.telvador.presentation.ui.photopicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

import de.telvador.presentation.ui.photopicker.events.NotificationCenter;

public class YMGridView extends GridView {

	public YMGridView(Context context) {
		super(context);
	}

	public YMGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YMGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Notifies listeners whenever the grid over-scrolls.
	 */
	@Override
	public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
			boolean clampedY) {
		super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
		NotificationCenter.getInstance().fireEvent(5,
				new Object[]{scrollX, scrollY, clampedX, clampedY});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false on ACTION_DOWN means the grid does not claim the gesture, so Android
		// sends it none of that gesture's later events; other actions go to the base grid.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (SelectionContext.getInstance().getIsInSelectionMode()
					|| !SelectionContext.getInstance().getScrollEnabled()) {
				return false;
			} else {
				return super.onTouchEvent(event);
			}
		} else {
			return super.onTouchEvent(event);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Never intercepts while blocked, which leaves touch events to the child views.
		if (SelectionContext.getInstance().getIsInSelectionMode()
				|| !SelectionContext.getInstance().getScrollEnabled()) {
			return false;
		} else {
			return super.onInterceptTouchEvent(event);
		}
	}
}
