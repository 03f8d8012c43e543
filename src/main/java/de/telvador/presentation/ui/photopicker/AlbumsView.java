/*
 * Builds an albums tile in code. A square background view in the divider colour sits inside a 1dp
 * frame padding, and a vertical column with an icon above the albums label is centred on top of
 * it. The inner SquareView measures itself as tall as it is wide, which gives the background its
 * square shape.
 */
package de.telvador.presentation.ui.photopicker;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.telvador.R;
import de.telvador.presentation.YesmanApplication;
import de.telvador.presentation.ui.utils.Dp;

public class AlbumsView extends FrameLayout {

    public AlbumsView(Context context) {
        super(context);
        init();
    }

    private void init() {
        SquareView background = new SquareView(getContext());
        // The colour is resolved through the application context rather than this view's context.
        background.setBackgroundColor(ContextCompat.getColor(YesmanApplication.context, R.color.colorDevider));
        addView(background);
        // The padding insets both the square background and the label column by 1dp on every side.
        int padding = Dp.toPx(1);
        setPadding(padding, padding, padding, padding);

        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        ImageView iconImageView = new ImageView(getContext());
        iconImageView.setImageResource(R.drawable.ic_select_albums);
        FrameLayout.LayoutParams iconLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        iconLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Leaves a 10dp gap between the icon and the label below it.
        iconLayoutParams.bottomMargin = Dp.toPx(10);
        linearLayout.addView(iconImageView, iconLayoutParams);
        TextView textView = new TextView(getContext());
        textView.setText(R.string.albums);
        textView.setTextSize(16);
        textView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams textViewLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        linearLayout.addView(textView, textViewLayoutParams);
        // This LayoutParams is FrameLayout's own, inherited by this class. CENTER places the
        // icon-and-label column in the middle of the tile, over the background.
        LayoutParams llParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        llParams.gravity = Gravity.CENTER;
        addView(linearLayout, llParams);
    }

    class SquareView extends View {
        SquareView(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Only the width spec is consulted; the height spec is ignored. A view given 300px of
            // width measures 300 by 300.
            int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
            setMeasuredDimension(width, width);
        }

        @Override
        protected void onSizeChanged(int width, int height, int previousWidth, int previousHeight) {
            super.onSizeChanged(width, width, previousWidth, previousHeight);
        }
    }
}
