// Stand-in for MPAndroidChart's PieChart (com.github.mikephil.charting), which no registry here
// serves: draws the slices of its PieData as a pie or a ring (the hole), with a text in the
// centre, the values on the slices, highlighted slices moved out, and optionally the legend and
// description. With rotation enabled a drag turns it (and a fling keeps turning, slowed by the
// friction coefficient); with highlight per tap enabled a tap highlights the slice under it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PieChart extends View {

    private static final int DEFAULT_SIZE_DP = 100;

    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint centerTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint entryLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Set<PieEntry> highlighted = new HashSet<>();
    private final RectF oval = new RectF();
    private final Path path = new Path();

    private PieData data;
    private boolean usePercentValues;
    private float dragDecelerationFrictionCoef = 0.9f;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private String centerText;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;

    // Touch state
    private float lastTouchAngle;
    private float angularVelocity;
    private long lastTouchTime;
    private boolean dragged;

    public PieChart(Context context) {
        this(context, null);
    }

    public PieChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        centerTextPaint.setTextAlign(Paint.Align.CENTER);
        centerTextPaint.setColor(Color.BLACK);
        centerTextPaint.setTextSize(sp(12f));
        entryLabelPaint.setTextAlign(Paint.Align.CENTER);
        entryLabelPaint.setColor(Color.WHITE);
        entryLabelPaint.setTextSize(sp(13f));
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setData(PieData data) {
        this.data = data;
        highlighted.clear();
        invalidate();
    }

    /**
     * Highlights the given entries of the data (null or empty: none).
     */
    public void highlightValues(PieEntry[] entries) {
        // Takes the entries themselves, whereas MPAndroidChart's highlightValues takes an array of
        // Highlight objects.
        highlighted.clear();
        if (entries != null) {
            highlighted.addAll(Arrays.asList(entries));
        }
        invalidate();
    }

    /**
     * Values on the slices as percent of the total instead of as they are.
     */
    public void setUsePercentValues(boolean usePercentValues) {
        this.usePercentValues = usePercentValues;
        invalidate();
    }

    /**
     * 0 stops a fling at once, values near 1 let it run long.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        dragDecelerationFrictionCoef = Math.max(0f, Math.min(coef, 0.999f));
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public void setHoleColor(int color) {
        holeColor = color;
        invalidate();
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
        invalidate();
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        invalidate();
    }

    /**
     * In percent of the pie's radius.
     */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    /**
     * In percent of the pie's radius; the ring between the hole and this circle is drawn in the
     * transparent circle's colour and alpha.
     */
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        centerTextPaint.setTypeface(typeface);
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public void setCenterTextColor(int color) {
        centerTextPaint.setColor(color);
        invalidate();
    }

    /**
     * In sp.
     */
    public void setCenterTextSize(float size) {
        centerTextPaint.setTextSize(sp(size));
        invalidate();
    }

    public void setCenterText(String text) {
        centerText = text;
        invalidate();
    }

    /**
     * Where the first slice starts, in degrees clockwise from three o'clock.
     */
    public void setRotationAngle(float angle) {
        rotationAngle = ((angle % 360f) + 360f) % 360f;
        invalidate();
    }

    public void setEntryLabelColor(int color) {
        entryLabelPaint.setColor(color);
        invalidate();
    }

    /**
     * In sp.
     */
    public void setEntryLabelTextSize(float size) {
        entryLabelPaint.setTextSize(sp(size));
        invalidate();
    }

    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) dp(DEFAULT_SIZE_DP);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    private float legendHeight() {
        return legend.isEnabled() && data != null ? dp(16) : 0f;
    }

    private float centerX() {
        return getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
    }

    private float centerY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight()) / 2f;
    }

    /**
     * The radius leaves room for a highlighted slice to move out.
     */
    private float radius() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom() - legendHeight();
        float shift = data == null ? 0f : dp(data.getDataSet().getSelectionShift());
        return Math.max(0f, Math.min(width, height) / 2f - shift);
    }

    private float total(List<PieEntry> entries) {
        float total = 0f;
        for (PieEntry entry : entries) {
            total += Math.abs(entry.getValue());
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = centerX();
        float cy = centerY();
        float radius = radius();
        if (data != null && radius > 0f) {
            drawSlices(canvas, data.getDataSet(), cx, cy, radius);
        }
        if (drawHole && radius > 0f) {
            float hole = radius * holeRadius / 100f;
            float ring = radius * transparentCircleRadius / 100f;
            if (ring > hole) {
                circlePaint.setColor(transparentCircleColor);
                circlePaint.setAlpha(transparentCircleAlpha);
                path.reset();
                path.setFillType(Path.FillType.EVEN_ODD);
                path.addCircle(cx, cy, ring, Path.Direction.CW);
                path.addCircle(cx, cy, hole, Path.Direction.CW);
                canvas.drawPath(path, circlePaint);
            }
            circlePaint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, circlePaint);
        }
        if (drawCenterText && centerText != null) {
            Paint.FontMetrics fm = centerTextPaint.getFontMetrics();
            // Draws the centre text as a single unwrapped line centred on the pie, whereas
            // MPAndroidChart's setCenterText takes a CharSequence and lays it out over several
            // lines inside the hole.
            canvas.drawText(centerText, cx, cy - (fm.ascent + fm.descent) / 2f, centerTextPaint);
        }
        if (data != null) {
            drawLegendAndDescription(canvas, data.getDataSet());
        }
    }

    private void drawSlices(Canvas canvas, PieDataSet set, float cx, float cy, float radius) {
        List<PieEntry> entries = set.getEntries();
        List<Integer> colors = set.getColors();
        float total = total(entries);
        if (total == 0f) {
            return;
        }
        float inner = drawHole ? radius * holeRadius / 100f : 0f;
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry entry = entries.get(i);
            float sweep = Math.abs(entry.getValue()) / total * 360f;
            // The gap is as wide at the rim as the slice space, so narrow slices keep some colour.
            float gap = entries.size() > 1 ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
            gap = Math.min(gap, sweep / 2f);
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float shift = highlighted.contains(entry) ? dp(set.getSelectionShift()) : 0f;
            float sx = cx + (float) Math.cos(mid) * shift;
            float sy = cy + (float) Math.sin(mid) * shift;
            slicePaint.setColor(colors.isEmpty() ? Color.GRAY : colors.get(i % colors.size()));
            path.reset();
            path.setFillType(Path.FillType.WINDING);
            oval.set(sx - radius, sy - radius, sx + radius, sy + radius);
            if (sweep - gap >= 360f) {
                path.addCircle(sx, sy, radius, Path.Direction.CW);
                if (inner > 0f) {
                    path.addCircle(sx, sy, inner, Path.Direction.CCW);
                }
            } else {
                path.arcTo(oval, angle + gap / 2f, sweep - gap);
                if (inner > 0f) {
                    oval.set(sx - inner, sy - inner, sx + inner, sy + inner);
                    path.arcTo(oval, angle + sweep - gap / 2f, -(sweep - gap));
                } else {
                    path.lineTo(sx, sy);
                }
                path.close();
            }
            canvas.drawPath(path, slicePaint);
            if (data.isDrawValuesEnabled()) {
                // Values are drawn with the entry label paint, so setEntryLabelColor and
                // setEntryLabelTextSize style them, and no entry labels are drawn. In
                // MPAndroidChart those setters style the entries' labels, and value text takes its
                // colour and size from the data set.
                float r = (radius + inner) / 2f;
                String text = usePercentValues
                        ? String.format("%.1f %%", Math.abs(entry.getValue()) / total * 100f)
                        : String.valueOf(entry.getValue());
                canvas.drawText(text, sx + (float) Math.cos(mid) * r, sy + (float) Math.sin(mid) * r, entryLabelPaint);
            }
            angle += sweep;
        }
    }

    private void drawLegendAndDescription(Canvas canvas, PieDataSet set) {
        float bottom = getHeight() - getPaddingBottom();
        if (legend.isEnabled()) {
            // The legend here is only a row of colour squares, whereas MPAndroidChart's legend
            // puts a label beside each coloured form.
            float square = dp(10);
            float x = getPaddingLeft();
            List<Integer> colors = set.getColors();
            for (int i = 0; i < set.getEntries().size() && !colors.isEmpty(); i++) {
                slicePaint.setColor(colors.get(i % colors.size()));
                canvas.drawRect(x, bottom - square, x + square, bottom, slicePaint);
                x += square * 1.5f;
            }
        }
        // Writes the data set's label in the corner. MPAndroidChart instead writes the
        // Description's own text there, which defaults to "Description Label".
        if (description.isEnabled() && set.getLabel() != null && !set.getLabel().isEmpty()) {
            entryLabelPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(set.getLabel(), getWidth() - getPaddingRight(), bottom - legendHeight(), entryLabelPaint);
            entryLabelPaint.setTextAlign(Paint.Align.CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if ((!rotationEnabled && !highlightPerTapEnabled) || data == null) {
            return super.onTouchEvent(event);
        }
        float angle = angleOf(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchAngle = angle;
                lastTouchTime = event.getEventTime();
                angularVelocity = 0f;
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (rotationEnabled) {
                    float delta = normalize(angle - lastTouchAngle);
                    long dt = Math.max(1L, event.getEventTime() - lastTouchTime);
                    angularVelocity = delta / dt * 1000f;
                    dragged |= Math.abs(delta) > 1f;
                    setRotationAngle(rotationAngle + delta);
                    lastTouchAngle = angle;
                    lastTouchTime = event.getEventTime();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragged) {
                    postOnAnimation(this::fling);
                } else if (highlightPerTapEnabled) {
                    tap(event.getX(), event.getY(), angle);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void fling() {
        angularVelocity *= dragDecelerationFrictionCoef;
        if (Math.abs(angularVelocity) < 1f) {
            return;
        }
        setRotationAngle(rotationAngle + angularVelocity / 60f);
        postOnAnimation(this::fling);
    }

    private void tap(float x, float y, float angle) {
        float distance = (float) Math.hypot(x - centerX(), y - centerY());
        List<PieEntry> entries = data.getDataSet().getEntries();
        float total = total(entries);
        PieEntry hit = null;
        if (distance <= radius() && total > 0f) {
            float at = normalize(angle - rotationAngle);
            if (at < 0f) {
                at += 360f;
            }
            float start = 0f;
            for (PieEntry entry : entries) {
                float sweep = Math.abs(entry.getValue()) / total * 360f;
                if (at >= start && at < start + sweep) {
                    hit = entry;
                    break;
                }
                start += sweep;
            }
        }
        boolean wasHighlighted = hit != null && highlighted.contains(hit);
        highlighted.clear();
        if (hit != null && !wasHighlighted) {
            highlighted.add(hit);
        }
        invalidate();
    }

    private float angleOf(float x, float y) {
        return (float) Math.toDegrees(Math.atan2(y - centerY(), x - centerX()));
    }

    private static float normalize(float degrees) {
        float d = degrees % 360f;
        return d > 180f ? d - 360f : d < -180f ? d + 360f : d;
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
