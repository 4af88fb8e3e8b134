/*
 * Replaces a text run with the same text drawn bold or not in a resource color, optionally over a
 * rounded rectangle. getSize measures the text plus textOffset and paddingH on both sides and
 * stores that width, which draw uses for the rectangle's right edge, so draw depends on getSize
 * having run for the same text. The rectangle is written into bounds, which
 * ClickableSpanMovementMethod reads to tell which link was touched.
 */
package sg.bigo.cupid.featurelikeelite.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;

/**
 * 圆角和背景 Span
 */
public class RoundedBackgroundSpan extends ReplacementSpan {
    private Context context;
    private float textOffset;
    private float radius;
    private float paddingH;
    private float paddingV;
    private int bgColor;
    private int textColorRes;
    private boolean bold;
    /**
     * The last drawn background rectangle, in draw's coordinates. It is written only when
     * drawBackground is set.
     */
    RectF bounds;
    private int width;
    private Paint bgPaint;

    private boolean drawBackground;


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        if (text == null) return 0;
        // Example: text 40 px wide with textOffset 4 and paddingH 6 gives 40 + (4+6)*2 = 60.
        width = (int) (paint.measureText(text, start, end) + (textOffset + paddingH) * 2);
        return width;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (drawBackground) {
            final Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // The box is inset by paddingH on each side and reaches paddingV beyond the font
            // ascent and descent around baseline y.
            bounds.set(x + paddingH, y + fm.ascent - paddingV, x + width - paddingH, y + fm.descent + paddingV);
            canvas.drawRoundRect(bounds, radius, radius, bgPaint);
        }
        TextPaint textPaint = new TextPaint(paint);
        textPaint.setFakeBoldText(bold);
        textPaint.setColor(context.getResources().getColor(textColorRes));
        textPaint.bgColor = bgColor;
        // Text starts after paddingH and textOffset, so it sits inside the box.
        canvas.drawText(text, start, end, x + paddingH + textOffset, y, textPaint);
    }
}
