// Stand-in for Android Image Cropper (com.theartofdev.edmodo.cropper), which no registry here
// serves: shows a bitmap fitted into the view with a crop window over it. A drag inside the window
// moves it, a drag near one of its edges or corners moves those; the area outside is dimmed.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class CropImageView extends FrameLayout {

    /**
     * When the window shows the lines that cut it in thirds.
     */
    public enum Guidelines {
        OFF, ON_TOUCH, ON
    }

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    private final RectF imageRect = new RectF();
    private final RectF window = new RectF();
    private final float touchSlop;
    private final float minSize;

    private Bitmap bitmap;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private boolean touching;
    // Which sides a drag moves; all four move the whole window.
    private boolean moveLeft, moveTop, moveRight, moveBottom;
    private float lastX, lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        // The attrs reach only the superclass, so the library's XML attributes such as
        // cropGuidelines are not read, and the guidelines stay ON_TOUCH until setGuidelines is
        // called.
        super(context, attrs);
        setWillNotDraw(false);
        float dp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
        touchSlop = 24 * dp;
        minSize = 40 * dp;
        dimPaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * dp);
        guidelinePaint.setColor(0xaaffffff);
        guidelinePaint.setStrokeWidth(dp);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        layoutImage();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    /**
     * The part of the bitmap under the crop window, null without a bitmap.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null || imageRect.isEmpty()) {
            return null;
        }
        float scale = bitmap.getWidth() / imageRect.width();
        int left = clamp(Math.round((window.left - imageRect.left) * scale), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round((window.top - imageRect.top) * scale), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round((window.right - imageRect.left) * scale), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round((window.bottom - imageRect.top) * scale), top + 1, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    /**
     * Fits the bitmap into the view and opens the window over all of it.
     */
    private void layoutImage() {
        imageRect.setEmpty();
        window.setEmpty();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (bitmap != null && width > 0 && height > 0) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + width, getPaddingTop() + height),
                    Matrix.ScaleToFit.CENTER);
            matrix.mapRect(imageRect, new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()));
            // The window opens over the whole fitted image, whereas the library by default starts
            // it inset from the image edges.
            window.set(imageRect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null || imageRect.isEmpty()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, window.top, dimPaint);
        canvas.drawRect(imageRect.left, window.bottom, imageRect.right, imageRect.bottom, dimPaint);
        canvas.drawRect(imageRect.left, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, imageRect.right, window.bottom, dimPaint);
        if (guidelines == Guidelines.ON || (guidelines == Guidelines.ON_TOUCH && touching)) {
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3f;
                float y = window.top + window.height() * i / 3f;
                canvas.drawLine(x, window.top, x, window.bottom, guidelinePaint);
                canvas.drawLine(window.left, y, window.right, y, guidelinePaint);
            }
        }
        canvas.drawRect(window, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (window.isEmpty()) {
            return super.onTouchEvent(event);
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                moveLeft = Math.abs(x - window.left) < touchSlop;
                moveRight = !moveLeft && Math.abs(x - window.right) < touchSlop;
                moveTop = Math.abs(y - window.top) < touchSlop;
                moveBottom = !moveTop && Math.abs(y - window.bottom) < touchSlop;
                if (!moveLeft && !moveRight && !moveTop && !moveBottom) {
                    if (!window.contains(x, y)) {
                        return false;
                    }
                    moveLeft = moveRight = moveTop = moveBottom = true;
                }
                touching = true;
                lastX = x;
                lastY = y;
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                drag(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void drag(float dx, float dy) {
        // Only the window changes here and the image keeps its fit, whereas the library by default
        // zooms in when the window gets small.
        if (moveLeft && moveRight && moveTop && moveBottom) {
            dx = Math.max(imageRect.left - window.left, Math.min(dx, imageRect.right - window.right));
            dy = Math.max(imageRect.top - window.top, Math.min(dy, imageRect.bottom - window.bottom));
            window.offset(dx, dy);
            return;
        }
        if (moveLeft) {
            window.left = Math.max(imageRect.left, Math.min(window.left + dx, window.right - minSize));
        }
        if (moveRight) {
            window.right = Math.min(imageRect.right, Math.max(window.right + dx, window.left + minSize));
        }
        if (moveTop) {
            window.top = Math.max(imageRect.top, Math.min(window.top + dy, window.bottom - minSize));
        }
        if (moveBottom) {
            window.bottom = Math.min(imageRect.bottom, Math.max(window.bottom + dy, window.top + minSize));
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, max));
    }
}
