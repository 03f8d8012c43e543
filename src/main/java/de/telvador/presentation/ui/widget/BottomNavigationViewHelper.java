/*
 * Applies a fixed look to a BottomNavigationViewEx: no item animation or horizontal item shift,
 * labels always shown, centred and sized 14, and extra left padding on two icons.
 */
package de.telvador.presentation.ui.widget;

import android.annotation.SuppressLint;
import android.view.View;

import com.google.android.material.bottomnavigation.LabelVisibilityMode;
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx;

public class BottomNavigationViewHelper {

    @SuppressLint("RestrictedApi")
    public static void manageBottomNavigationView(BottomNavigationViewEx bottomNavigationViewEx) {
        bottomNavigationViewEx.enableAnimation(false);
        bottomNavigationViewEx.setLabelVisibilityMode(LabelVisibilityMode.LABEL_VISIBILITY_LABELED);
        bottomNavigationViewEx.setItemHorizontalTranslationEnabled(false);

        bottomNavigationViewEx.setTextVisibility(true);
        bottomNavigationViewEx.setTextSize(14);
        bottomNavigationViewEx.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        bottomNavigationViewEx.getIconAt(0);

        // Icon indexes are zero-based, so these lines pad the second and third icons by 6 and 5
        // pixels on the left.
        bottomNavigationViewEx.getIconAt(1).setPadding(6, 0, 0, 0);

        bottomNavigationViewEx.getIconAt(2).setPadding(5, 0, 0, 0);
    }
}
