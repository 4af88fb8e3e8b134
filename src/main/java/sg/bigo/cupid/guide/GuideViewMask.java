/*
 * Draws a full-view mask that dims everything except a highlighted hole, with an optional dashed
 * border around it. setHighlight stores the hole, colors and border settings, then invalidates the
 * view. onDraw rebuilds the mask each time in an offscreen screen-sized bitmap: it fills it with
 * maskColor, cuts the hole with a CLEAR paint, draws the bitmap onto the view, then strokes the
 * border. A negative cornerRadius selects a circle, and zero or more selects a rounded rectangle.
 */
package sg.bigo.cupid.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ScreenUtils;

public class GuideViewMask extends View {
    /**
     * Dash and gap lengths are both 6dp, giving an evenly spaced dashed border.
     */
    private static final int DASH_OFF;
    private static final int DASH_ON;
    private Paint borderPaint;
    private int borderWidth;
    private int borderColor;
    /**
     * Distance in pixels the border sits outside the hole on every side.
     */
    private int borderGap;
    private Path borderPath;
    private RectF borderRect = new RectF();

    private Paint clearPaint;
    /**
     * A negative value selects a circular hole and border instead of a rounded rectangle.
     */
    private float cornerRadius = 0.0f;
    private RectF holeRect = new RectF();
    /**
     * The hole is cleared in this offscreen bitmap so it turns transparent there before the bitmap
     * is composited onto the view.
     */
    private Bitmap maskBitmap;
    private Canvas maskCanvas;
    private int maskColor;

    static {
        AppMethodBeat.i(48526);
        DASH_ON = ScreenUtils.dpToPx(6.0f);
        DASH_OFF = ScreenUtils.dpToPx(6.0f);
        AppMethodBeat.o(48526);
    }

    public GuideViewMask(Context context) {
        super(context);
        AppMethodBeat.i(48520);
        initPaints();
        AppMethodBeat.o(48520);
    }

    public GuideViewMask(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AppMethodBeat.i(48521);
        initPaints();
        AppMethodBeat.o(48521);
    }

    public GuideViewMask(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        AppMethodBeat.i(48522);
        initPaints();
        AppMethodBeat.o(48522);
    }

    private void initPaints() {
        AppMethodBeat.i(48523);
        // Sized to the screen once, at construction; ARGB_4444 keeps an alpha channel so the
        // cleared hole stays transparent.
        this.maskBitmap = Bitmap.createBitmap(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight(), Bitmap.Config.ARGB_4444);
        this.maskCanvas = new Canvas(this.maskBitmap);
        this.clearPaint = new Paint(1);
        this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.borderPaint = new Paint(1);
        this.borderPaint.setStyle(Paint.Style.STROKE);
        // The intervals alternate on and off lengths starting at phase 0, so the pattern repeats
        // as 6dp drawn followed by 6dp skipped.
        this.borderPaint.setPathEffect(new DashPathEffect(new float[]{DASH_ON, DASH_OFF, DASH_ON, DASH_OFF}, 0.0f));
        this.borderPath = new Path();
        AppMethodBeat.o(48523);
    }

    @Override // android.view.View
    protected void onDraw(Canvas canvas) {
        AppMethodBeat.i(48524);
        super.onDraw(canvas);
        // drawColor blends over existing pixels, so without erasing first a translucent mask would
        // grow darker each frame and the old hole would stay cut.
        this.maskBitmap.eraseColor(0);
        this.maskCanvas.drawColor(this.maskColor);
        if (this.cornerRadius < 0.0f) {
            // The diameter is the hole's width and its height is ignored: a 100x60 hole becomes a
            // circle of radius 50 at its center.
            this.maskCanvas.drawCircle(this.holeRect.centerX(), this.holeRect.centerY(), this.holeRect.width() / 2.0f, this.clearPaint);
        } else if (this.cornerRadius >= 0.0f) {
            this.maskCanvas.drawRoundRect(this.holeRect, this.cornerRadius, this.cornerRadius, this.clearPaint);
        }
        // A null paint draws the bitmap unchanged at the view's origin, so hole coordinates are in
        // view pixels.
        canvas.drawBitmap(this.maskBitmap, 0.0f, 0.0f, null);
        // A zero or negative width draws no border.
        if (this.borderWidth > 0) {
            this.borderPaint.setStrokeWidth(this.borderWidth);
            this.borderPaint.setColor(this.borderColor);
            // Example: a hole of (100,200,300,260) with a gap of 8 gives a border rectangle of
            // (92,192,308,268).
            this.borderRect.left = this.holeRect.left - this.borderGap;
            this.borderRect.top = this.holeRect.top - this.borderGap;
            this.borderRect.right = this.holeRect.right + this.borderGap;
            this.borderRect.bottom = this.holeRect.bottom + this.borderGap;
            this.borderPath.reset();
            if (this.cornerRadius < 0.0f) {
                // The circle's radius is half the border rectangle's width, which is the hole's
                // radius plus the gap.
                this.borderPath.addCircle(this.borderRect.centerX(), this.borderRect.centerY(), this.borderRect.width() / 2.0f, Path.Direction.CW);
            } else if (this.cornerRadius >= 0.0f) {
                // Adding the gap to the corner radius keeps the border concentric with the hole:
                // radius 12 with gap 8 gives border corners of 20.
                this.borderPath.addRoundRect(this.borderRect, this.borderGap + this.cornerRadius, this.cornerRadius + this.borderGap, Path.Direction.CW);
            }
            canvas.drawPath(this.borderPath, this.borderPaint);
        }
        AppMethodBeat.o(48524);
    }

    /**
     * The int arguments are stored as floats, and invalidate schedules onDraw so the new highlight
     * appears on the next frame.
     */
    public final void setHighlight(int left, int top, int right, int bottom, int cornerRadius, int maskColor, int borderColor, int borderWidth, int borderGap) {
        AppMethodBeat.i(48525);
        this.holeRect.left = left;
        this.holeRect.top = top;
        this.holeRect.right = right;
        this.holeRect.bottom = bottom;
        this.cornerRadius = cornerRadius;
        this.maskColor = maskColor;
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.borderGap = borderGap;
        invalidate();
        AppMethodBeat.o(48525);
    }

    /**
     * Returns the live rectangle rather than a copy, so changes made by a caller show up in the
     * next draw.
     */
    public RectF getHoleRect() {
        return this.holeRect;
    }
}
