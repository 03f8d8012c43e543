// Stand-in for BottomNavigationViewEx (com.ittianyu.bottomnavigationviewex), which no registry here
// serves: material's BottomNavigationView with setters for its item views' labels and icons.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.bottomnavigation.LabelVisibilityMode;

public class BottomNavigationViewEx extends BottomNavigationView {

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Without animation the checked item's label keeps the size of the others, so selecting an
     * item does not grow its label or move its icon.
     */
    public BottomNavigationViewEx enableAnimation(boolean enable) {
        BottomNavigationMenuView menuView = getMenuView();
        for (int i = 0; menuView != null && i < menuView.getChildCount(); i++) {
            View item = menuView.getChildAt(i);
            TextView small = item.findViewById(com.google.android.material.R.id.smallLabel);
            TextView large = item.findViewById(com.google.android.material.R.id.largeLabel);
            if (!enable && small != null && large != null) {
                large.setTextSize(TypedValue.COMPLEX_UNIT_PX, small.getTextSize());
            }
        }
        return this;
    }

    public BottomNavigationViewEx setTextVisibility(boolean visible) {
        setLabelVisibilityMode(visible ? LabelVisibilityMode.LABEL_VISIBILITY_LABELED
                : LabelVisibilityMode.LABEL_VISIBILITY_UNLABELED);
        return this;
    }

    /**
     * Sets the labels of every item, checked or not, to sp.
     */
    public BottomNavigationViewEx setTextSize(float sp) {
        BottomNavigationMenuView menuView = getMenuView();
        for (int i = 0; menuView != null && i < menuView.getChildCount(); i++) {
            View item = menuView.getChildAt(i);
            TextView small = item.findViewById(com.google.android.material.R.id.smallLabel);
            TextView large = item.findViewById(com.google.android.material.R.id.largeLabel);
            if (small != null) {
                small.setTextSize(sp);
            }
            if (large != null) {
                large.setTextSize(sp);
            }
        }
        return this;
    }

    public ImageView getIconAt(int position) {
        BottomNavigationItemView item = getBottomNavigationItemView(position);
        return item == null ? null : item.findViewById(com.google.android.material.R.id.icon);
    }

    /**
     * The item view at the position in the menu, null when there is none.
     */
    public BottomNavigationItemView getBottomNavigationItemView(int position) {
        BottomNavigationMenuView menuView = getMenuView();
        if (menuView == null || position < 0 || position >= menuView.getChildCount()) {
            return null;
        }
        return (BottomNavigationItemView) menuView.getChildAt(position);
    }

    private BottomNavigationMenuView getMenuView() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof BottomNavigationMenuView) {
                return (BottomNavigationMenuView) getChildAt(i);
            }
        }
        return null;
    }
}
