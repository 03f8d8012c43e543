/*
 * A spinner that records its parent view's current width in the hosting
 * InternalImagePickerActivity just before it opens on a tap. The width is stored as the landscape
 * or the portrait width according to the current orientation. In any other host context the width
 * is not reported, and the spinner opens as usual.
 */
package de.telvador.presentation.ui.photopicker;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatSpinner;

import de.telvador.presentation.ui.activity.InternalImagePickerActivity;

public class CustomSpinner extends AppCompatSpinner {
    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        int width = ((View) getParent()).getWidth();
        if (getContext() instanceof InternalImagePickerActivity) {
            InternalImagePickerActivity imagePickerActivity
                    = (InternalImagePickerActivity)getContext();
            if (getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                imagePickerActivity.setWidthLand(width);
            } else {
                imagePickerActivity.setWidthPort(width);
            }
        }
        // The width is stored before super.performClick, which is the call that opens the spinner,
        // so the value is already set when the dropdown appears.
        return super.performClick();
    }
}
