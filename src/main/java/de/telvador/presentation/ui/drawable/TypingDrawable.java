package de.telvador.presentation.ui.drawable;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

/**
 * Three dots after the word "typing" that light up one after another. start() returns the text
 * with this drawable in place of its last character and runs the animation; every frame calls
 * invalidateSelf(), which the owner overrides to redraw the view showing the text. stop() ends the
 * animation.
 */
public class TypingDrawable extends Drawable {

    private static final String TEXT = "typing ";
    private static final long FRAME_DURATION = 250;
    private static final int DOTS = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final float dotRadius;
    private final float dotSpacing;

    /**
     * 0 to DOTS: how many dots are lit.
     */
    private int frame;
    private boolean running;

    private final Runnable nextFrame = new Runnable() {
        @Override
        public void run() {
            frame = (frame + 1) % (DOTS + 1);
            invalidateSelf();
            // invalidateSelf may have called stop().
            if (running) {
                handler.postDelayed(this, FRAME_DURATION);
            }
        }
    };

    public TypingDrawable() {
        float density = Resources.getSystem().getDisplayMetrics().density;
        dotRadius = 2f * density;
        dotSpacing = 3f * density;
        paint.setColor(0xFF8A8A8A);
        setBounds(0, 0, getIntrinsicWidth(), getIntrinsicHeight());
    }

    public CharSequence start() {
        SpannableString text = new SpannableString(TEXT);
        text.setSpan(new ImageSpan(this, ImageSpan.ALIGN_BASELINE), TEXT.length() - 1, TEXT.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!running) {
            running = true;
            frame = 0;
            handler.postDelayed(nextFrame, FRAME_DURATION);
        }
        return text;
    }

    public void stop() {
        running = false;
        handler.removeCallbacks(nextFrame);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int alpha = paint.getAlpha();
        float cy = bounds.bottom - dotRadius;
        for (int i = 0; i < DOTS; i++) {
            // Dots not yet lit are drawn faint.
            paint.setAlpha(i < frame ? alpha : alpha / 4);
            canvas.drawCircle(bounds.left + dotRadius + i * (2 * dotRadius + dotSpacing), cy, dotRadius, paint);
        }
        paint.setAlpha(alpha);
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(DOTS * 2 * dotRadius + (DOTS - 1) * dotSpacing);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) Math.ceil(2 * dotRadius);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
