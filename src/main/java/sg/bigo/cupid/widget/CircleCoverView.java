/*
 * Paints the four corners of its area in a cover color and leaves a quarter circle cut out of each
 * corner, so that when placed over other content it makes that content look rounded. The radius of
 * each corner and the color come from XML attributes, defaulting to 30 px and a light grey, and
 * setCoverColor changes only the color. onDraw works inside an offscreen layer: it first draws a
 * stencil of quarter disks, then draws corner squares in the cover color with SRC_OUT, which
 * punches the disks out of the squares.
 */
package sg.bigo.cupid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleCoverView extends View {

    /**
     * These defaults are raw pixels, not dp; attributes given in XML replace them as pixel sizes.
     */
    private int leftTopRadius = 30, leftBottomRadius = 30, rightTopRadius = 30, rightBottomRadius = 30;
    private int coverColor = 0xffeaeaea;

    public CircleCoverView(Context context) {
        this(context, null, 0);
    }

    public CircleCoverView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.widget_CircleCoverView);

        leftTopRadius = ta.getDimensionPixelSize(R.styleable.widget_CircleCoverView_widget_left_top_radius,
                leftTopRadius);
        leftBottomRadius = ta.getDimensionPixelSize(R.styleable.widget_CircleCoverView_widget_left_bottom_radius,
                leftBottomRadius);
        rightTopRadius = ta.getDimensionPixelSize(R.styleable.widget_CircleCoverView_widget_right_top_radius,
                rightTopRadius);
        rightBottomRadius = ta.getDimensionPixelSize(R.styleable.widget_CircleCoverView_widget_right_bottom_radius,
                rightBottomRadius);
        coverColor = ta.getColor(R.styleable.widget_CircleCoverView_widget_cover_color, coverColor);
        // The TypedArray is recycled only after every attribute has been read.
        ta.recycle();
    }

    public void setCoverColor(int coverColor) {
        // No invalidate here, so the new color appears at the next draw.
        this.coverColor = coverColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 用于overdraw的Paint
        Paint bitPaint = new Paint();
        bitPaint.setFilterBitmap(false);
        bitPaint.setStyle(Paint.Style.FILL);

        // The offscreen layer keeps SRC_OUT working only against what is drawn in this view, not
        // against the content already painted behind it; restoreToCount composites the layer back.
        int saveCount = canvas.saveLayer(0f, 0f, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        // Both bitmaps are created at full view size on every draw; Bitmap.createBitmap throws for
        // a zero width or height, so the view must have a non-zero size when it is drawn.
        Bitmap iconBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas iconCanvas = new Canvas(iconBmp);

        Paint iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Only the alpha of this stencil matters; its color never appears, because SRC_OUT clears
        // every pixel where the stencil is opaque.
        iconPaint.setColor(0xffffcc44);
        // A 90-degree pie drawn in a box of twice the radius fills one quadrant: with r = 30, the
        // arc from 180 to 270 degrees in the 60x60 box covers only the top-left 30x30 square.
        iconCanvas.drawArc(new RectF(0, 0, leftTopRadius * 2, leftTopRadius * 2), 180f, 90f, true, iconPaint);
        iconCanvas.drawArc(new RectF(0, getHeight() - leftBottomRadius * 2, leftBottomRadius * 2, getHeight())
                , 90f, 90f, true, iconPaint);
        iconCanvas.drawArc(new RectF(getWidth() - rightTopRadius * 2, 0, getWidth(), rightTopRadius * 2)
                , 270f, 90f, true, iconPaint);
        iconCanvas.drawArc(new RectF(getWidth() - rightBottomRadius * 2, getHeight() - rightBottomRadius * 2
                , getWidth(), getHeight()), 0f, 90f, true, iconPaint);

        canvas.drawBitmap(iconBmp, 0, 0, bitPaint);
        // SRC_OUT keeps source pixels only where the destination is transparent and clears all
        // other pixels.
        bitPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        // 构造遮罩Bitmap，与View等大
        Bitmap maskBmp = android.graphics.Bitmap.createBitmap(getWidth(), getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBmp);

        Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        maskPaint.setColor(coverColor);

        //左上角
        maskCanvas.drawRect(new RectF(0, 0, leftTopRadius, leftTopRadius), maskPaint);
        //左下角
        maskCanvas.drawRect(new RectF(0, getHeight() - leftBottomRadius, leftBottomRadius, getHeight()), maskPaint);
        //右上角
        maskCanvas.drawRect(new RectF(getWidth() - rightTopRadius, 0, getWidth(), rightTopRadius), maskPaint);
        //右下角
        maskCanvas.drawRect(new RectF(getWidth() - rightBottomRadius
                , getHeight() - rightBottomRadius, getWidth(), getHeight()), maskPaint);

        // Result per corner: with r = 30, the 30x30 square is cover-colored outside the quarter
        // disk centered at the inner corner point, and transparent inside it and everywhere else.
        canvas.drawBitmap(maskBmp, 0, 0, bitPaint);

        bitPaint.setXfermode(null);

        canvas.restoreToCount(saveCount);

    }
}
