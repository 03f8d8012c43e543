package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Holds the listener type through which XFrameLayout and XRelativeLayout report the soft
 * keyboard.
 */
public class XLinearLayout extends LinearLayout {

    public XLinearLayout(Context context) {
        super(context);
    }

    public XLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Told on each measure whether the keyboard is open.
     */
    public interface OnKeyboardStateChangeListener {
        void onKeyboardStateChanged(boolean opened);
    }
}
