/*
 * A RelativeLayout that can replace the width it is offered with a computed one. When custom
 * measure is on, it takes the host activity's width for the current orientation, subtracts twice
 * the action bar height and a 12dp margin, and caps the result at 320dp. The action bar height
 * comes from the theme and is cached in static fields shared by all instances.
 */
package de.telvador.presentation.ui.photopicker;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RelativeLayout;

import de.telvador.presentation.ui.activity.InternalImagePickerActivity;
import de.telvador.presentation.ui.utils.Dp;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public class SpinnerItemRelativeLayout extends RelativeLayout {

	private boolean isCustomMeasure = false;
	private int actionBarWidth = 0;
	// A value of 0 means not yet resolved or failed, which makes the next call try again.
	private static int actionBarHeight = 0;
	// Orientation the cached height was resolved for; a change of orientation resolves it again.
	private static int actionBarHeightOrientation = Configuration.ORIENTATION_UNDEFINED;

	public SpinnerItemRelativeLayout(Context context) {
		super(context);
	}

	public SpinnerItemRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SpinnerItemRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public SpinnerItemRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	public void setIsCustomMeasure(boolean isCustomMeasure) {
		this.isCustomMeasure = isCustomMeasure;
	}

	private int getActionBarHeight() {
		int orientation = getResources().getConfiguration().orientation;
		if (actionBarHeight == 0 || actionBarHeightOrientation != orientation) {
			actionBarHeightOrientation = orientation;
			// Reset first, so a failed theme lookup leaves 0 rather than the other orientation's
			// height.
			actionBarHeight = 0;
			// Calculate ActionBar height
			TypedValue tv = new TypedValue();
			if (getContext().getTheme().resolveAttribute(
					android.R.attr.actionBarSize, tv, true)) {
				actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, getResources().getDisplayMetrics());
			}
		}
		return actionBarHeight;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isCustomMeasure) {
			// Custom measure needs the context to be InternalImagePickerActivity itself; any other
			// context throws ClassCastException here.
			InternalImagePickerActivity activity = (InternalImagePickerActivity) getContext();
			// port or land?
			int width = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ?
					activity.getWidthLand() : activity.getWidthPort();
			// Example: if 12dp is 36px and 320dp is 960px, a width of 1080 with a 168px bar gives
			// 1080 - 336 - 36 = 708. That is below the cap, so the item measures exactly 708 wide;
			// the height spec passes through unchanged.
			super.onMeasure(
					MeasureSpec.makeMeasureSpec(
							Math.min(width - getActionBarHeight() * 2 - Dp.toPx(12), Dp.toPx(320)),
							MeasureSpec.EXACTLY
					),
					heightMeasureSpec
			);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
}
