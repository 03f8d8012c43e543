/*
 * Builds, in code, a 60 dp horizontal bar of three step icons for location, price and photo,
 * separated by two dot icons, and recolours them to show progress. init creates every child view
 * once. setStepComplete switches a single step between its white and green look. setStepSelected
 * first replays an array of completion flags through setStepComplete, then paints the selected
 * step light green on top. Only steps 1 to 3 match a case in either switch.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import de.telvador.R;
import de.telvador.presentation.ui.utils.Global;

public class CreateTaskStepView extends LinearLayout {

    /**
     * Step icons and the two dot separators: dots2 sits between location and price, and dots3
     * between price and photo.
     */
    private ImageView stepLocation;
    private ImageView stepPrice;
    private ImageView stepPhoto;
    private ImageView dots2;
    private ImageView dots3;

    private OnStepClickListener onStepClickListener;

    public CreateTaskStepView(Context context) {
        super(context);
        init(context);
    }

    public CreateTaskStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CreateTaskStepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // The view sets its own layout params here: full parent width and 60 dp tall.
        LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                Global.dp(context, 60f));

        setLayoutParams(lp);
        setOrientation(LinearLayout.HORIZONTAL);
        setBackgroundResource(R.color.colorPrimary);

        int iconSize = Global.dp(context, 24f);
        dots2 = new ImageView(context);
        dots3 = new ImageView(context);

        // One params object is shared by both dot views: 24 dp square, with 24 dp side margins and
        // 8 dp vertical margins.
        LinearLayout.LayoutParams dotsLp = new LinearLayout.LayoutParams(iconSize, iconSize);
        int padding = Global.dp(context, 8f);
        dotsLp.setMargins(iconSize, padding, iconSize, padding);

        dots2.setLayoutParams(dotsLp);
        dots3.setLayoutParams(dotsLp);

        VectorDrawableCompat dotsDrawable = VectorDrawableCompat.create(
                getResources(), R.drawable.dots_horizontal_white, null);

        dots2.setImageDrawable(dotsDrawable);
        dots3.setImageDrawable(dotsDrawable);


        // Each step icon starts on the white background; 8 dp of padding inside the 34 dp square
        // set below leaves an 18 dp area for the icon.
        stepLocation = new ImageView(context);
        stepLocation.setBackgroundResource(R.drawable.bg_ct_step_white);
        stepLocation.setImageDrawable(
                VectorDrawableCompat.create(getResources(), R.drawable.map_marker, null));
        stepLocation.setPadding(padding, padding, padding, padding);


        stepPhoto = new ImageView(context);
        stepPhoto.setBackgroundResource(R.drawable.bg_ct_step_white);
        stepPhoto.setImageDrawable(
                VectorDrawableCompat.create(getResources(), R.drawable.camera_white, null));
        stepPhoto.setPadding(padding, padding, padding, padding);

        stepPrice = new ImageView(context);
        stepPrice.setBackgroundResource(R.drawable.bg_ct_step_white);
        stepPrice.setImageDrawable(
                VectorDrawableCompat.create(getResources(), R.drawable.wallet_primary, null));
        stepPrice.setPadding(padding, padding, padding, padding);

        // One shared params object sizes all three step icons at 34 dp square.
        LinearLayout.LayoutParams stateLp = new LinearLayout.LayoutParams(
                Global.dp(context, 34f), Global.dp(context, 34f));

        stepLocation.setLayoutParams(stateLp);
        stepPhoto.setLayoutParams(stateLp);
        stepPrice.setLayoutParams(stateLp);


        // The adding order fixes the left-to-right sequence that the step numbers and dot pairings
        // rely on.
        addView(stepLocation);
        addView(dots2);
        addView(stepPrice);
        addView(dots3);
        addView(stepPhoto);

        // Centres the row of children both horizontally and vertically inside the bar.
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets a step's completed (green) or pending (white) look. Step 1 also recolours dots2 and
     * step 3 recolours dots3, while step 2 changes only its own icon.
     */
    public void setStepComplete(int step, boolean complete) {

        // Any value other than 1, 2 or 3, including 0, changes nothing.
        switch (step) {
            case 1:
                stepLocation.setBackgroundResource(
                        complete ? R.drawable.bg_ct_step_green : R.drawable.bg_ct_step_white);

                VectorDrawableCompat locationIcon = VectorDrawableCompat.create(
                        getResources(),
                        complete ? R.drawable.map_marker_white : R.drawable.map_marker,
                        null);

                stepLocation.setImageDrawable(locationIcon);

                dots2.setImageDrawable(
                        VectorDrawableCompat.create(
                                getResources(),
                                complete ? R.drawable.dots_horizontal_green :
                                        R.drawable.dots_horizontal_white,
                                null)
                );

                break;
            case 2:
                stepPrice.setBackgroundResource(
                        complete ? R.drawable.bg_ct_step_green : R.drawable.bg_ct_step_white);

                VectorDrawableCompat priceIcon = VectorDrawableCompat.create(
                        getResources(),
                        complete ? R.drawable.wallet_white : R.drawable.wallet_primary,
                        null);

                stepPrice.setImageDrawable(priceIcon);

                break;
            case 3:
                stepPhoto.setBackgroundResource(
                        complete ? R.drawable.bg_ct_step_green : R.drawable.bg_ct_step_white);

                VectorDrawableCompat photoIcon = VectorDrawableCompat.create(
                        getResources(),
                        complete ? R.drawable.camera_white : R.drawable.camera_primary_dark,
                        null);

                stepPhoto.setImageDrawable(photoIcon);

                dots3.setImageDrawable(
                        VectorDrawableCompat.create(
                                getResources(),
                                complete ? R.drawable.dots_horizontal_green :
                                        R.drawable.dots_horizontal_white,
                                null)
                );
                break;
        }
    }

    /**
     * The selected step gets a light green background and a white icon, and steps 1 and 3 also
     * tint their neighbouring dots light green.
     */
    public void setStepSelected(int step, boolean[] completedSteps) {

        // Indexes 0 and 1 map to step 0, which setStepComplete ignores, and indexes 2, 3 and 4 map
        // to steps 1, 2 and 3. Only entries from index 2 onward take effect, so a 5-entry array
        // covers all three steps. An empty array goes straight to the highlight.
        for(int i=0; i<completedSteps.length; i++){
            int pos = i;

            if(pos == 0 || pos==1){
                pos = 0;
            } else {
                pos = pos - 1;
            }

            setStepComplete(pos, completedSteps[i]);
        }

        // This runs after the loop so the selected step's look overrides its completion state; a
        // step outside 1 to 3 leaves only the completion colours.
        switch (step) {
            case 1:

                stepLocation.setBackgroundResource(R.drawable.bg_ct_step_light_green);

                VectorDrawableCompat locationIcon = VectorDrawableCompat.create(
                        getResources(),
                        R.drawable.map_marker_white, null);

                stepLocation.setImageDrawable(locationIcon);

                dots2.setImageDrawable(
                        VectorDrawableCompat.create(
                                getResources(),

                                R.drawable.dots_horizontal_light_green,
                                null)
                );

                break;
            case 2:
                stepPrice.setBackgroundResource(R.drawable.bg_ct_step_light_green);

                VectorDrawableCompat priceIcon = VectorDrawableCompat.create(
                        getResources(),
                        R.drawable.wallet_white,null);

                stepPrice.setImageDrawable(priceIcon);

                break;
            case 3:

                stepPhoto.setBackgroundResource(R.drawable.bg_ct_step_light_green);

                VectorDrawableCompat photoIcon = VectorDrawableCompat.create(
                        getResources(),
                        R.drawable.camera_white,
                        null);

                stepPhoto.setImageDrawable(photoIcon);

                dots3.setImageDrawable(
                        VectorDrawableCompat.create(
                                getResources(),
                                R.drawable.dots_horizontal_light_green,
                                null)
                );
                break;
        }

    }

    public void setOnStepClickListener(OnStepClickListener onStepClickListener) {
        this.onStepClickListener = onStepClickListener;
    }

    public interface OnStepClickListener {
        void onStepClick(int step);
    }

}
