/*
 * Moves and resizes a TextView inside a CoordinatorLayout as a sibling Toolbar moves, for a
 * collapsing header effect. Each time the toolbar changes, the toolbar's Y is clamped between a
 * final and a start position, which gives a factor from 0 to 1. The text's font sizes, Y position
 * and left margin are then set from that factor. The start and final positions are computed once
 * from the first toolbar positions and the status bar height, and kept in fields.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.telvador.presentation.ui.utils.Global;

public class TaskPriceBehavior extends CoordinatorLayout.Behavior<TextView> {
    /**
     * Status bar height in pixels, or 0 when the platform dimension is not found.
     */
    private int statusBarHeight = 0;
    /**
     * Fields set by maybeInitParams use 0 to mean "not yet measured".
     */
    private float mStartToolbarPosition = 0;
    private float mStartTextYPosition = 0;
    private float mFinalTextYPosition = 0;
    private float mStartTextXPosition = 0;
    private float mFinalTextXPosition = 0;
    private int startMarginLeft;
    private int finalMarginLeft;
    private Context context;

    public TaskPriceBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // 16dp and 36dp in pixels. The margin moves from 16dp + 36dp = 52dp when collapsed down to
        // 16dp when fully expanded.
        startMarginLeft = Math.round(context.getResources().getDisplayMetrics().density * 16);
        finalMarginLeft = Math.round(context.getResources().getDisplayMetrics().density * 36);
        getStatusBarHeight();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, TextView child,
                                   View dependency) {
        return dependency instanceof Toolbar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent,
                                          TextView textView, View dependency) {

        // Positions are captured lazily because the toolbar has no Y until it has been laid out.
        maybeInitParams(dependency);

        /* Parallax the text from its start position to its end position */
        int maxYTranslation =
                (int) (mStartTextYPosition - mFinalTextYPosition);


        float toolbarYPosition;
        // The toolbar Y is clamped to the range [final, start], so the factor below stays between
        // 0 and 1.
        if (dependency.getY() < mFinalTextYPosition) {
            toolbarYPosition = mFinalTextYPosition;
        } else if (dependency.getY() > mStartTextYPosition) {
            toolbarYPosition = mStartTextYPosition;
        } else {
            toolbarYPosition = dependency.getY();
        }

        /* 0 = final position, 1 = start position */
        float expandedPercentageFactor =
                (toolbarYPosition - mFinalTextYPosition) / maxYTranslation;

        // The text must have at least one character. The first span covers all characters but the
        // last one, and the second span covers only the last character.
        String content = textView.getText().toString();
        SpannableString spannableTitle= new SpannableString(content);

        // At factor 0.5, the main text gets Global.dp(34) and the last character gets
        // Global.dp(24).
        int  de = (int) Global.dp(20 + 28*expandedPercentageFactor);
        spannableTitle.setSpan(new AbsoluteSizeSpan(de), 0, content.length() - 1, 0);
        int  de1 = (int) Global.dp(14 + 20*expandedPercentageFactor);
        spannableTitle.setSpan(new AbsoluteSizeSpan(de1), content.length()-1, content.length(), 0);

        textView.setText(spannableTitle);

        float traslation = maxYTranslation * expandedPercentageFactor;
        textView.setY(mFinalTextYPosition + traslation);


        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) textView.getLayoutParams();
        // Margin = 16dp + 36dp × (1 − factor). At factor 0.5 that is 16 + 18 = 34dp.
        params.setMargins((int)(startMarginLeft + (finalMarginLeft - finalMarginLeft *expandedPercentageFactor)), 0, 0, 0);
        textView.setLayoutParams(params);


        return true;
    }

    /**
     * Initializes the start and final positions on the first layout.
     */
    private void maybeInitParams(View dependency) {
        // Any field that is still 0 is filled again on each call, so a toolbar first seen at Y 0
        // is read again later.
        if (mStartToolbarPosition == 0) {
            mStartToolbarPosition = dependency.getY();
        }

        if (mFinalTextYPosition == 0) {
            mFinalTextYPosition = statusBarHeight;
        }

        if (mStartTextYPosition == 0) {
            // The start text position sits 10dp above the toolbar's first recorded Y.
            mStartTextYPosition =
                    mStartToolbarPosition - Math.round(context.getResources().getDisplayMetrics().density * 10);
        }

    }

    private void getStatusBarHeight() {
        Resources myResources = context.getResources();
        // Looks up the platform's own status bar dimension by name. An id of 0 means it was not
        // found, and the height then stays 0.
        int idStatusBarHeight = myResources.getIdentifier("status_bar_height", "dimen", "android");
        if (idStatusBarHeight > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(idStatusBarHeight);
        }
    }
}
