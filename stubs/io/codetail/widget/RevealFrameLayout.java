// Stand-in for CircularReveal's RevealFrameLayout (io.codetail.widget), which no registry here
// serves: the container of views that are revealed. The platform's reveal (see
// io.codetail.animation.ViewAnimationUtils) needs no help from it, so it is a plain FrameLayout.
package io.codetail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RevealFrameLayout extends FrameLayout {

    public RevealFrameLayout(Context context) {
        super(context);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RevealFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
