/*
 * Image span that centers a bitmap drawable vertically within its line of text. getSize reports
 * the drawable's right bound as the span width and copies the paint's font metrics, so the image
 * never changes the line height. draw shifts the canvas so that the image sits midway between the
 * line's top and bottom. Both methods get the drawable through resolveDrawable, which caches it
 * behind a weak reference.
 */
package sg.bigo.cupid.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

import sg.bigo.log.Log;

/**
 * <p> The CenteredImageSpan aligns vertical-center of image with the text.</p>
 */
public final class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable b) { // pass the align-parameter by default.
        // draw is overridden, so the ALIGN_BOTTOM passed here does not affect where this class
        // places the image.
        super(b, ALIGN_BOTTOM);
    }

    @Override
    public final int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        // The width is bounds.right, which equals the image width only when the drawable's bounds
        // start at x = 0.
        Rect bound = resolveDrawable().getBounds();

        if (fm != null) {
            // Giving fm the text's own metrics keeps the line height decided by the text rather
            // than by the image.
            Paint.FontMetricsInt fmt = paint.getFontMetricsInt();
            fm.ascent = fmt.ascent;
            fm.descent = fmt.descent;
            fm.top = fmt.top;
            fm.bottom = fmt.bottom;
        }
        return bound.right;
    }

    @Override
    public final void draw(
            Canvas canvas,
            CharSequence text,
            int start,
            int end,
            float x,
            int top,
            int y,
            int bottom,
            Paint paint) {
        // we align vertical center
        Drawable d = resolveDrawable();
        // Half the spare line height goes above the image: with top 0, bottom 60 and an image 40
        // tall, transY is (60 - 40) / 2 = 10.
        int transY = bottom - top - d.getBounds().bottom;
        transY = top + transY / 2;

        canvas.save();
        canvas.translate(x, transY);

        // The drawable must be a BitmapDrawable, because this cast throws otherwise.
        BitmapDrawable bd = (BitmapDrawable) d;
        Bitmap bm = bd.getBitmap();
        // A null or recycled bitmap is only logged and skipped; canvas.restore still runs, so the
        // save and restore stay paired.
        if (bm == null) {
            Log.e("CenteredImageSpan", "draw failed -> bitmap is null.");
        } else if (bm.isRecycled()) {
            Log.e("CenteredImageSpan", "draw failed -> bitmap has been recycled.");
        } else {
            bd.draw(canvas);
        }

        canvas.restore();
    }

    /**
     * A weak reference means the cache does not keep the drawable alive; resolveDrawable fetches
     * it again from the superclass once it has been collected.
     */
    private WeakReference<Drawable> drawableRef;

    private Drawable resolveDrawable() {
        Drawable drawable = null;

        if (drawableRef != null) {
            drawable = drawableRef.get();
        }
        if (drawable == null) {
            drawable = getDrawable(); // get drawable which registered by the super class.
            drawableRef = new WeakReference<>(drawable);
        }
        return drawable;
    }
}
