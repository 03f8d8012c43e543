/*
 * Draws a string centred on a filled oval or rectangle, with an optional outline, as a
 * ShapeDrawable. The staged builder interfaces all return the same private Builder, typed so that
 * configuration can only come before the shape choice and build() comes last. build() copies every
 * setting into final fields, so a finished drawable no longer depends on the builder. Sizes left
 * at -1 are taken from getBounds() on each draw, so the same drawable adapts to whatever view it
 * is put in.
 */
package de.telvador.presentation.ui.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.graphics.drawable.shapes.RectShape;

import java.util.Locale;

/**
 * Text (e.g. a user's initials) drawn centred on a round or square shape of one colour, for
 * avatars without a photo. Built through builder(): optional beginConfig() ... endConfig(), then
 * round() or rect(), then build(text, color). Without a size it fills its bounds, and the font
 * is then half the shorter side.
 */
public class MyTextDrawable extends ShapeDrawable {

    /**
     * Paint for the text; alpha and colour filter changes are forwarded to it so the text fades
     * and tints along with the shape.
     */
    private final Paint textPaint;
    private final Paint borderPaint;
    private final String text;
    private final boolean round;
    /**
     * Width, height and font size of -1 mean unset: draw() then uses the bounds, or half the
     * shorter side for the font.
     */
    private final int width;
    private final int height;
    private final int fontSize;
    /**
     * Zero means no outline is drawn; the stroke width is this many pixels.
     */
    private final int borderThickness;

    private MyTextDrawable(Builder builder) {
        // The shape is fixed at construction; round is kept separately because draw() must pick
        // the matching outline.
        super(builder.round ? new OvalShape() : new RectShape());

        round = builder.round;
        width = builder.width;
        height = builder.height;
        fontSize = builder.fontSize;
        borderThickness = builder.borderThickness;
        // Upper-casing uses the default locale, which LocaleHelper may have changed to the chosen
        // language.
        text = builder.toUpperCase ? builder.text.toUpperCase(Locale.getDefault()) : builder.text;

        getPaint().setColor(builder.color);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(builder.textColor);
        textPaint.setTypeface(builder.bold ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        textPaint.setTextAlign(Paint.Align.CENTER);

        // The border is a darker shade of the shape's colour.
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Each channel is scaled by 0.9 and truncated, e.g. grey 136,136,136 becomes 122,122,122.
        // Color.rgb makes the border fully opaque whatever alpha the fill colour had.
        borderPaint.setColor(Color.rgb((int) (Color.red(builder.color) * 0.9f),
                (int) (Color.green(builder.color) * 0.9f), (int) (Color.blue(builder.color) * 0.9f)));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderThickness);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Rect r = getBounds();

        if (borderThickness > 0) {
            RectF rect = new RectF(r);
            // The stroke is centred on the path, so insetting by half the thickness keeps it
            // inside the bounds; thickness 4 insets by 2.
            rect.inset(borderThickness / 2f, borderThickness / 2f);
            if (round) {
                canvas.drawOval(rect, borderPaint);
            } else {
                canvas.drawRect(rect, borderPaint);
            }
        }

        int w = width < 0 ? r.width() : width;
        int h = height < 0 ? r.height() : height;
        // With bounds 100x80 and no font size set, the text is 40 pixels high.
        textPaint.setTextSize(fontSize < 0 ? Math.min(w, h) / 2f : fontSize);

        // Saving and restoring undoes the translate, so later drawing on the same canvas is not
        // shifted.
        int count = canvas.save();
        canvas.translate(r.left, r.top);
        // Centres the text's ascent-to-descent box vertically.
        canvas.drawText(text, w / 2f, h / 2f - (textPaint.descent() + textPaint.ascent()) / 2f, textPaint);
        canvas.restoreToCount(count);
    }

    @Override
    public void setAlpha(int alpha) {
        super.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        super.setColorFilter(cf);
        textPaint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Translucent because the corners outside an oval stay transparent and alpha can be
        // lowered.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // Returns -1 when no width was configured, which Android reads as having no intrinsic
        // size.
        return width;
    }

    @Override
    public int getIntrinsicHeight() {
        return height;
    }

    public interface IShapeBuilder {
        IConfigBuilder beginConfig();

        IBuilder rect();

        IBuilder round();
    }

    public interface IConfigBuilder {
        IConfigBuilder width(int width);

        IConfigBuilder height(int height);

        IConfigBuilder fontSize(int size);

        IConfigBuilder textColor(int color);

        IConfigBuilder bold();

        IConfigBuilder toUpperCase();

        IConfigBuilder withBorder(int thickness);

        IShapeBuilder endConfig();
    }

    public interface IBuilder {
        MyTextDrawable build(String text, int color);
    }

    /**
     * One object serves all three stages; each method returns this under the next stage's
     * interface, so the call order is enforced by types only.
     */
    private static class Builder implements IShapeBuilder, IConfigBuilder, IBuilder {

        private String text = "";
        /**
         * Grey fill and white text are the defaults; build() overwrites the fill colour and text
         * in any case.
         */
        private int color = Color.GRAY;
        private int textColor = Color.WHITE;
        private int width = -1;
        private int height = -1;
        private int fontSize = -1;
        private int borderThickness = 0;
        private boolean bold;
        private boolean toUpperCase;
        private boolean round;

        @Override
        public IConfigBuilder beginConfig() {
            return this;
        }

        @Override
        public IBuilder rect() {
            round = false;
            return this;
        }

        @Override
        public IBuilder round() {
            round = true;
            return this;
        }

        @Override
        public IConfigBuilder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public IConfigBuilder height(int height) {
            this.height = height;
            return this;
        }

        @Override
        public IConfigBuilder fontSize(int size) {
            this.fontSize = size;
            return this;
        }

        @Override
        public IConfigBuilder textColor(int color) {
            this.textColor = color;
            return this;
        }

        @Override
        public IConfigBuilder bold() {
            this.bold = true;
            return this;
        }

        @Override
        public IConfigBuilder toUpperCase() {
            this.toUpperCase = true;
            return this;
        }

        @Override
        public IConfigBuilder withBorder(int thickness) {
            this.borderThickness = thickness;
            return this;
        }

        @Override
        public IShapeBuilder endConfig() {
            return this;
        }

        @Override
        public MyTextDrawable build(String text, int color) {
            this.text = text;
            this.color = color;
            // Calling build again on the same builder gives a second drawable with the same
            // settings and new text and colour.
            return new MyTextDrawable(this);
        }
    }
}
