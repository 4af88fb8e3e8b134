/*
 * Draws a small notification badge, either a plain dot or a rounded rectangle holding a count,
 * instead of the usual TextView content. setCount stores the number, marks the badge visible and
 * runs updateSize, then invalidates so onDraw repaints. updateSize turns the count into text,
 * picks a pixel size from dimension resources by badge type and text length, and writes that size
 * into both the measured dimension and the layout params. onMeasure reruns the same sizing, so the
 * badge keeps its own size whatever the parent offers. hide only stops the drawing; the badge
 * keeps its size and its space in the layout.
 */
package sg.bigo.cupid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import sg.bigo.common.ScreenUtils;

public class BadgeView extends TextView {
    private int type = 1; // 1:点 2:角标
    private Paint bgPaint;
    private Paint textPaint;
    private int width;
    private int height;
    private String text;
    /**
     * Starts false, so a new badge draws nothing until setCount is called.
     */
    private boolean visible = false;
    private int count;
    /**
     * Counts above this limit are shown as the limit followed by "+", so with the default 99 a
     * count of 150 reads "99+".
     */
    private int maxCount = 99;
    private RectF rect = new RectF();
    private int badgeColor = Color.parseColor("#FFF63C53");
    /**
     * Held in pixels: 11dp is converted once at construction, and setTextSize also takes a pixel
     * value because the field goes straight to Paint.setTextSize.
     */
    private int textSize = ScreenUtils.dpToPx(11.0F);

    public BadgeView(Context context) {
        super(context);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The size that super.onMeasure measured from the TextView content is replaced by the one
        // updateSize sets.
        updateSize();
    }

    private void updateSize() {
        // For example, 5 gives "5" and 120 gives "99+"; a negative count keeps its minus sign and
        // so counts as a longer text.
        if (count <= maxCount) {
            text = String.valueOf(count);
        } else {
            text = maxCount + "+";
        }
        if (type == 2) {
            if (text.length() > 0) {
                if (text.length() == 1) {
                    width = getContext().getResources().getDimensionPixelSize(R.dimen.widget_badge_view_default_width);
                    height = getContext().getResources().getDimensionPixelSize(R.dimen.widget_badge_view_default_height);
                } else {
                    // Each character after the first adds 22% of the default width: "99+" has
                    // three characters, so the width is the default times 1.44, truncated to int,
                    // and the height stays the default.
                    width = (int) (getContext().getResources()
                            .getDimensionPixelSize(R.dimen.widget_badge_view_default_width) * (1 + (text.length() - 1) * 0.22f));
                    height = getContext().getResources().getDimensionPixelSize(R.dimen.widget_badge_view_default_height);
                }
            }
        } else if (type == 1) {
            width = getContext().getResources().getDimensionPixelSize(R.dimen.widget_badge_view_default_dot_width);
            height = getContext().getResources().getDimensionPixelSize(R.dimen.widget_badge_view_default_dot_height);
        }
        // For a type other than 1 or 2, width and height keep their values from the previous call,
        // which are 0 before any sizing.
        setMeasuredDimension(width, height);

        // When this runs from setCount outside a measure pass, updating the layout params is what
        // makes the parent lay the view out at the new badge size; setLayoutParams requests that
        // layout.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is never called, so the TextView's own text is not painted; a hidden badge
        // draws nothing but still holds its space.
        if (!visible) return;

        // The paints are rebuilt on every draw, which is how a color set through setBadgeColor
        // shows up on the next draw.
        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(badgeColor);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);

        if (type == 1) {
            // The radius is half the width, so the circle fills the view only when the dot width
            // and height resources are equal.
            canvas.drawCircle(width / 2, height / 2, width / 2, bgPaint);
        } else if (type == 2) {
            rect.set(0, 0, width, height);
            canvas.drawRoundRect(rect, getResources().getDimensionPixelSize(R.dimen.widget_badge_view_corner), getResources().getDimensionPixelSize(R.dimen.widget_badge_view_corner), bgPaint);
            if (text != null && text.length() > 0) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                textPaint.setTextSize(textSize);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                // Centers the glyphs vertically: with a font top of -12 and a bottom of 3, half
                // the text height is 7.5, so the baseline sits 7.5 - 3 = 4.5 px below the rect's
                // center.
                float baseline = rect.centerY() + ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom);
                canvas.drawText(text, rect.centerX(), baseline, textPaint);
            }
        }
    }

    /**
     * None of these setters resizes or invalidates the view; the change is used at the next
     * setCount, measure or draw.
     */
    public void setBadgeViewType(int type) {
        this.type = type;
    }

    public void setBadgeColor(int badgeColor) {
        this.badgeColor = badgeColor;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    /**
     * This is the only place that makes the badge visible; it resizes right away rather than
     * waiting for a measure pass.
     */
    public final void setCount(int count) {
        this.count = count;
        visible = true;
        updateSize();
        invalidate();
    }

    public final void hide() {
        visible = false;
        invalidate();
    }
}
