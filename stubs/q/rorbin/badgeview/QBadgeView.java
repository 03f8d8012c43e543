// Stand-in for BadgeView (q.rorbin.badgeview), which no registry here serves: draws a number in a
// red circle at the top right corner of the view it is bound to. Bound to a ViewGroup it lies on
// top of its children; another view is put into a FrameLayout together with the badge.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Only the number, the corner offset, binding and hiding can be set; colours, sizes and
 * BadgeView's other settings are fixed here.
 */
public class QBadgeView extends View implements Badge {

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int number;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        circlePaint.setColor(0xffe53935);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        setClickable(false);
    }

    @Override
    public Badge setBadgeNumber(int number) {
        // A negative number counts as 0 and hides the badge here, while BadgeView shows a dot
        // without a number for it.
        this.number = Math.max(0, number);
        animate().cancel();
        setAlpha(1f);
        setVisibility(this.number > 0 ? VISIBLE : GONE);
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        float scale = isDpValue ? getResources().getDisplayMetrics().density : 1f;
        this.offsetX = offsetX * scale;
        this.offsetY = offsetY * scale;
        invalidate();
        return this;
    }

    @Override
    public Badge bindTarget(View target) {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup.LayoutParams matchParent = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        if (target instanceof ViewGroup) {
            ((ViewGroup) target).addView(this, matchParent);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout container = new FrameLayout(getContext());
            container.addView(target, matchParent);
            container.addView(this, matchParent);
            parent.addView(container, index, params);
        }
        return this;
    }

    /**
     * Hides the badge until the next setBadgeNumber; animated it fades out.
     */
    @Override
    public void hide(boolean animate) {
        if (animate && getVisibility() == VISIBLE) {
            animate().alpha(0f).withEndAction(() -> setVisibility(GONE)).start();
        } else {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (number <= 0) {
            return;
        }
        String text = number > 99 ? "99+" : String.valueOf(number);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height = textHeight * 1.2f;
        float width = Math.max(height, textPaint.measureText(text) + textHeight * 0.6f);
        float right = getWidth() - offsetX;
        float top = offsetY;
        canvas.drawRoundRect(right - width, top, right, top + height, height / 2f, height / 2f, circlePaint);
        canvas.drawText(text, right - width / 2f, top + height / 2f - (fm.ascent + fm.descent) / 2f, textPaint);
    }
}
