/*
 * Coordinator behavior that moves a floating action button in step with an AppBarLayout. The app
 * bar's y, divided by a toolbar height read once in the constructor, scales how far the button is
 * translated.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.telvador.presentation.ui.utils.Global;

public class FabScrollBehavior extends CoordinatorLayout.Behavior<FloatingActionButton> {

    private int toolbarHeight;

    public FabScrollBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.toolbarHeight = Global.getToolbarHeight(context);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FloatingActionButton child, View dependency) {
        return dependency instanceof AppBarLayout;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FloatingActionButton child, View dependency) {

        if (dependency instanceof AppBarLayout) {

            CoordinatorLayout.LayoutParams lp =
                    (CoordinatorLayout.LayoutParams) child.getLayoutParams();

            int fabBottomMargin = lp.bottomMargin;
            int distanceToScroll = child.getHeight() + fabBottomMargin;
            // An app bar at y 0 gives 0 and no shift. An app bar pulled up a full toolbar height
            // gives -1, so a 56 px button with a 16 px bottom margin moves 72 px down.
            float ratio = (dependency.getY()/(float) toolbarHeight);

            child.setTranslationY(-distanceToScroll * ratio);
        }

        return true;
    }
}
