/*
 * Coordinator behavior that shrinks and slides an avatar image as the toolbar it depends on moves.
 * The constructor reads the avatar's minimum size and the theme's action bar height.
 * layoutDependsOn records the avatar's starting y and height and the toolbar's starting y, and
 * derives a collapsed target from the action bar height. onDependentViewChanged then blends size
 * and position between the start values and that target.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.telvador.R;
import de.telvador.presentation.ui.utils.Global;

public class AvatarImageBehavior extends CoordinatorLayout.Behavior<ImageView> {

    private static final String TAG = "behavior";

    private float avatarMaxSize;
    private float startX;
    private float startY;
    private float finalX;
    private float finalY;
    private float startToolbarY;
    private float avatarMinSize;
    private int toolbarMinHeight = 0;

    public AvatarImageBehavior(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AvatarImageBehavior);

            avatarMinSize = a.getDimension(0, 0.0f);

            a.recycle();
        }

        if (context != null) {
            int[] attrsArray = new int[]{
                    R.attr.actionBarSize
            };
            TypedValue tv = new TypedValue();
            TypedArray values = context.obtainStyledAttributes(tv.data, attrsArray);
            toolbarMinHeight = values.getDimensionPixelSize(0, 0);
            values.recycle();
        }

        startX = Global.dp(context, 16);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, ImageView child, View dependency) {
        if (dependency.getId() == R.id.toolbar) {

            // While any of these three is still zero, the start values are re-read on every call,
            // so a child still at y 0 keeps being re-measured.
            if (startY == 0 || startX == 0 || avatarMinSize == 0) {
                startY = child.getY();
                avatarMaxSize = child.getHeight();
            }

            if (startToolbarY == 0) {
                startToolbarY = dependency.getY();
                // Vertically centres the minimum-size avatar in the collapsed bar: a bar of 56 and
                // an avatar of 40 give 8.
                finalY = (toolbarMinHeight - avatarMinSize) / 2.0f;
                finalX = toolbarMinHeight;

            }
            return true;

        } else {
            return false;
        }
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, ImageView child, View dependency) {

        // This is 1 while the toolbar is at its starting y and 0 once it reaches y 0; a start of
        // 200 and a current y of 100 give 0.5.
        float expandedPercentageFactor = dependency.getY() / startToolbarY;

        // set icon size
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        // Linear blend between the minimum and maximum size: min 40, max 100 and factor 0.5 give
        // 70.
        lp.height = (int) (avatarMinSize + (avatarMaxSize - avatarMinSize) * expandedPercentageFactor);
        lp.width = lp.height;
        child.setLayoutParams(lp);

        // set icon position
        float distanceYToSubtract = (startY - finalY) * expandedPercentageFactor;
        child.setY(finalY + distanceYToSubtract);

        float distanceXToSubtract = (finalX - startX) * expandedPercentageFactor;
        // Factor 1 puts the avatar at startX, and factor 0 puts it at finalX.
        child.setX(finalX - distanceXToSubtract);

        return true;
    }


}
