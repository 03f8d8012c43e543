/*
 * Image view that paints a white, anti-aliased circle before its image. The circle is centred on
 * the view's top-left corner with a radius equal to the view's width, so only its lower-right
 * quarter falls inside the view.
 */
package de.telvador.presentation.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class ArcImageView extends androidx.appcompat.widget.AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ArcImageView(Context context) {
        super(context);
        init();
    }

    public ArcImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ArcImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(0, 0, getWidth(), paint);
        // Drawing the circle before calling super keeps the image on top of it.
        super.onDraw(canvas);
    }
}
