/*
 * Moves and resizes a TextView inside a CoordinatorLayout as the Toolbar it depends on scrolls. On
 * each Toolbar change, maybeInitProperties records the start and end positions and sizes, then
 * onDependentViewChanged uses the ratio of the Toolbar's current Y to its first recorded Y to
 * interpolate the text's X, Y, text size and height. The view with id user_name gets different end
 * positions and text sizes from any other view.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.telvador.R;
import de.telvador.presentation.ui.utils.Global;

import java.math.BigDecimal;

public class ProfileUserNameBehavior extends CoordinatorLayout.Behavior<TextView> {

    private final static String TAG = "behavior";
    private int mFinalXPosition;
    private int mFinalYPosition;
    private int mStartYPosition;
    private int mFinalHeight = 0;
    private int mStartHeight;
    private int mStartXPosition;
    private float mStartToolbarPosition;
    private float mChangeBehaviorPoint;
    private float mCustomFinalHeight;
    private int mStartWidth = 0;
    private Context context;

    public ProfileUserNameBehavior(Context context, AttributeSet attrs) {
        this.context = context;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageBehavior);
            // Reads the first attribute of the AvatarImageBehavior styleable as a dimension, 0
            // when absent; it shifts the point where height scaling begins.
            mCustomFinalHeight = a.getDimension(0, 0.0f);
            a.recycle();
        }
    }

    /**
     * Rounds through the float's decimal string with half-up, e.g. round(2.345f, 2) gives 2.35.
     */
    public static float round(float d, int decimal) {
        return new BigDecimal(Float.toString(d)).setScale(decimal, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, TextView child, View dependency) {
        return dependency instanceof Toolbar;
    }

    // Меняем расположение и размер в процессе скролла
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, TextView child, View dependency) {
        maybeInitProperties(child, dependency);

        int maxScrollDistance = (int) mStartToolbarPosition;
        // The factor is 1 while the Toolbar sits at its first recorded Y and 0 when it reaches Y
        // 0; e.g. a start of 400 and a current Y of 200 give 0.5.
        float expandedPercentageFactor = dependency.getY() / maxScrollDistance;

        child.setX(mFinalXPosition - (mFinalXPosition - mStartXPosition) * expandedPercentageFactor);

        if (child.getId() == R.id.user_name) {
            // Text size in sp runs from 22 at factor 1 to 16 at factor 0 for user_name, and from
            // 18 to 14 for other views; at 0.5 user_name gets 19.
            child.setTextSize(round(6 * expandedPercentageFactor, 2) + 16);
        } else {
            child.setTextSize(round(4 * expandedPercentageFactor, 2) + 14);
        }
        // Y puts the view's centre on a line from mStartYPosition at factor 1 to mFinalYPosition
        // at 0. Below the change point the height also shrinks linearly from mStartHeight at the
        // point to mFinalHeight at 0, and the current height is used for centring; above it the
        // start height is kept.
        if (expandedPercentageFactor < mChangeBehaviorPoint) {
            float heightToSubtract = ((mStartYPosition - mFinalYPosition) * (1f - expandedPercentageFactor)) + (child.getHeight() / 2);

            child.setY((mStartYPosition - heightToSubtract));

            float heightFactor = (mChangeBehaviorPoint - expandedPercentageFactor) / mChangeBehaviorPoint;

            float distanceToScale = (mStartHeight - mFinalHeight) * heightFactor;
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.width = mStartWidth;
            lp.height = (int) (mStartHeight - distanceToScale);
            child.setLayoutParams(lp);
        } else {
            float heightToSubtract = ((mStartYPosition - mFinalYPosition) * (1f - expandedPercentageFactor)) + (mStartHeight / 2);

            child.setY((mStartYPosition - heightToSubtract));

            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
            lp.width = mStartWidth;
            lp.height = mStartHeight;
            child.setLayoutParams(lp);
        }
        return true;
    }

    // Изначальные размеры и позиция
    private void maybeInitProperties(TextView child, View dependency) {
        // A zero field counts as unset, so each value is captured on the first call, and a value
        // that really is zero is captured again on later calls. Start height and width instead
        // grow to the largest size seen; start X is Global.dp(context, 104) and final X
        // Global.dp(context, 112).
        float currentXPos = child.getX();
        if (mStartYPosition == 0)
            if (child.getId() == R.id.user_name)
                mStartYPosition = (int) (dependency.getY());
            else
                mStartYPosition = (int) dependency.getY() + Global.dp(context, 24);

        if (mFinalYPosition == 0)
            if (child.getId() == R.id.user_name)
                mFinalYPosition = Global.dp(context, 20);
            else
                mFinalYPosition = Global.dp(context, 40);

        if (mStartHeight == 0 || mStartHeight < child.getHeight())
            mStartHeight = child.getHeight();
        if (mStartWidth == 0 || mStartWidth < child.getWidth())
            mStartWidth = child.getWidth();
        // высота
        if (mFinalHeight == 0)
            mFinalHeight = Global.dp(context, 24);

        if (mStartXPosition == 0 || currentXPos < mStartXPosition)
            mStartXPosition = Global.dp(context, 104);

        if (mFinalXPosition == 0)
            mFinalXPosition = Global.dp(context, 56 * 2);

        if (mStartToolbarPosition == 0)
            mStartToolbarPosition = dependency.getY();

        if (mChangeBehaviorPoint == 0) {
            // The change point is a factor value, e.g. child height 100, custom final height 40,
            // start Y 400 and final Y 100 give 60 / 600 = 0.1.
            mChangeBehaviorPoint = (child.getHeight() - mCustomFinalHeight) / (2f * (mStartYPosition - mFinalYPosition));
        }
    }
}
