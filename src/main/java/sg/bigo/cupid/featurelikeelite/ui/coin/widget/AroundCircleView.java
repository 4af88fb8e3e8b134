/*
 * Draws an image at its own size in the middle of a round view. It can put a filled background
 * circle behind the image and a border arc around it that shows progress clockwise from the top.
 * Each image setter turns its input into sourceBitmap and calls updateBounds, which sets up the
 * border and track paints and the arc rectangle. onDraw then paints the background, the bitmap,
 * the track and the arc, and derives progress back from the drawn angle. The arc either jumps to a
 * value through setProgress or grows while animationTask is posted, moving currentSweep toward
 * targetSweep in sweepStep-degree steps until it arrives or stopAnimation removes the task. Bound
 * updates requested before the constructor finishes are held back through the ready and
 * pendingUpdate flags.
 */
package sg.bigo.cupid.featurelikeelite.ui.coin.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import sg.bigo.common.ScreenUtils;
import sg.bigo.common.ThreadUtils2;
import sg.bigo.cupid.featurelikeelite.AppResources.Styleable;

/**
 * 1. 都只显示圆形图片，边框、背景颜色可设置
 * 2. 需要边框且有背景： 只圆形边框
 * 3. 需要边框且无背景：持续转动的圆形进度边框
 */
public class AroundCircleView extends AppCompatImageView {

    /**
     * The only scale type the view accepts; setScaleType throws for any other value.
     */
    private static final ScaleType SCALE_TYPE = ScaleType.CENTER_CROP;

    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private final RectF   strokeRect = new RectF();
    private final RectF   arcRect    = new RectF();
    private final Matrix  matrix     = new Matrix();
    private final Paint   bitmapPaint    = new Paint();
    private final Paint   borderPaint    = new Paint();
    private final Paint trackPaint = new Paint();// 圆环背景

    /**
     * Milliseconds per degree; one animation step waits stepDelay * sweepStep, and
     * getFullProgressDelay multiplies it by the degrees still left.
     */
    public  long stepDelay;//每度需要动画的时间
    private int  borderProgressColor = 0xFF00FF00;
    private int  borderNormalColor   = 0xFFFFFFFF;
    private int  borderWidth         = 0;
    private int backgroundColor =  Color.WHITE;
    public  int progress;  //实际进度值 0- 100
    /**
     * Angle in degrees at which animationTask stops advancing.
     */
    public  int targetSweep; //实际目标旋转角度
    public  int sweepStep  = 1;  // 每次前进的角度，默认1度
    /**
     * Angle in degrees of the progress arc, measured from the top; progress is recomputed from it
     * on every onDraw.
     */
    private int currentSweep;   //当前绘制的角度
    private Bitmap sourceBitmap;

    public boolean animating;

    private int bitmapWidth;
    private int bitmapHeight;

    private float circleRadius;

    /**
     * Set at the end of the constructor. Until then updateBounds only records pendingUpdate,
     * because an image setter can run inside the superclass constructor before this class's paint
     * fields are initialized.
     */
    private boolean ready;
    private boolean pendingUpdate;

    /**
     * Created only when a non-white background color is configured; when present it both draws the
     * filled circle and suppresses the track ring.
     */
    private Paint backgroundPaint;

    public AroundCircleView(Context context) {
        this(context, null);
    }

    public AroundCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AroundCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Calls the superclass directly because the override here only checks the argument and
        // never applies it.
        super.setScaleType(SCALE_TYPE);

        TypedArray a = context.obtainStyledAttributes(attrs,
                Styleable.likeelite_AroundCircleView, defStyle, 0);

        borderWidth = a.getDimensionPixelSize(
                Styleable.likeelite_AroundCircleView_likeelite_acv_borderSize, 0);
        borderProgressColor = a.getColor(
                Styleable.likeelite_AroundCircleView_likeelite_acv_borderProgressColor,
                0xFF00FF00);
        borderNormalColor = a.getColor(
                Styleable.likeelite_AroundCircleView_likeelite_acv_borderNormalColor,
                0xFFFFFFFF);
        backgroundColor = a.getColor(
                Styleable.likeelite_AroundCircleView_likeelite_acv_backgroundColor,
                backgroundColor);
        a.recycle();

        ready = true;

        // White also means no custom background, so an explicit white attribute behaves the same
        // as leaving it unset.
        if (backgroundColor != Color.WHITE) {//自定义背景
            backgroundPaint = new Paint();
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setColor(backgroundColor);
        }

        // An image set during the superclass constructor reached updateBounds while ready was
        // false; run that update now that colors and paints are set.
        if (pendingUpdate) {// 初始化完成前被推迟的更新
            updateBounds();
            pendingUpdate = false;
        }
    }

    @Override
    public ScaleType getScaleType() {
        return SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // CENTER_CROP passes without being reapplied; any other value throws.
        if (scaleType != SCALE_TYPE) {
            throw new IllegalArgumentException(
                    String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // While no drawable is set nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return;
        }
        // The circle is centered at half the width on both axes and is 1dp smaller than half the
        // width in radius.
        if (backgroundPaint != null ) {
            // 有自定义背景色的情况下，需要绘制一个背景圆
            canvas.drawCircle(getWidth()/2, getWidth()/2,
                    (getWidth()/2 - ScreenUtils.dpToPx(1.0F)), backgroundPaint);
        }
        // 图片居中绘制
        canvas.drawBitmap(sourceBitmap, (getWidth()-sourceBitmap.getWidth())/2,
                (getHeight()-sourceBitmap.getHeight())/2, bitmapPaint);


        // A zero border width skips both rings; updateBounds insets arcRect by borderWidth so the
        // stroke stays inside the view.
        if (borderWidth != 0) {
            // 没有自定义背景色的情况下，需要绘制底纹
            if (backgroundPaint ==null) {
                // The track is a full 360-degree ring, and the progress arc is painted over it.
                canvas.drawArc(arcRect, -90, 360, false, trackPaint);// 底纹是一直存在的
            }

            // A start angle of -90 is twelve o'clock, and positive sweeps run clockwise.
            canvas.drawArc(arcRect, -90, currentSweep, false, borderPaint);// 进度条更新

        }
        // Converts degrees to percent with integer division: 180 gives 1800/36 = 50, and 359 gives
        // 99.
        progress = currentSweep * 10 / 36;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateBounds();
    }

    /**
     * 设置当前进度，直接更新进度，不带动画效果
     */
    public void setProgress(int progress) {
        // Cancels any queued animation step so it cannot overwrite the angle set here.
        stopAnimation();
        this.progress = progress;
        // Converts percent to degrees, truncated: 50 gives 180, and 33 gives 118.
        currentSweep = (int) (progress * 3.6);
        // postInvalidate allows this to be called off the UI thread.
        postInvalidate();
    }

    public long getFullProgressDelay() {
        // Example: targetSweep 360, currentSweep 180 and stepDelay 10 give 1800 ms; a target
        // already reached or passed gives 0.
        int delta = targetSweep - currentSweep;
        return  delta > 0 ?  delta * stepDelay : 0;
    }

    public void stopAnimation() {
        // Clears the flag and removes the queued animationTask from ThreadUtils2.
        animating = false;
        Runnable task = animationTask;
        ThreadUtils2.removeCallbacks(task);
    }

    public int getProgress() {
        return progress;
    }

    public int getBorderColor() {
        return borderProgressColor;
    }

    public void setBorderColor(int color) {
        // Only the paint color changes here; updateBounds reapplies borderProgressColor later, so
        // the two stay in step.
        if (color == borderProgressColor) {
            return;
        }
        borderProgressColor = color;
        borderPaint.setColor(borderProgressColor);
        invalidate();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int width) {
        if (width == borderWidth) {
            return;
        }
        // updateBounds resizes both stroke widths and the arc rectangle, then invalidates.
        borderWidth = width;
        updateBounds();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Kept as given and drawn unscaled in onDraw.
        sourceBitmap = bm;
        updateBounds();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Null when the drawable is null or when the conversion runs out of memory.
        sourceBitmap = drawableToBitmap(drawable);
        updateBounds();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        sourceBitmap = drawableToBitmap(getDrawable());
        updateBounds();
    }

    /**
     * A BitmapDrawable hands back its own bitmap; other drawables are rendered once into a new
     * ARGB_8888 bitmap.
     */
    private Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                // A color fills the whole area evenly, so one pixel is enough.
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                // 处理drawable没有intrinsic 尺寸的问题
                // getIntrinsicWidth() 可能为0 这时候需要用measure方式获取
                if (drawable.getIntrinsicWidth() <= 0) {
                    // Measures this view with no constraints and uses the measured size as the
                    // bitmap size.
                    measure(
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                            MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                    );
                    final int width = getMeasuredWidth();
                    final int height = getMeasuredHeight();
                    bitmap = Bitmap.createBitmap(width, height, BITMAP_CONFIG);
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                            drawable.getIntrinsicHeight(), BITMAP_CONFIG);
                }
            }

            Canvas canvas = new Canvas(bitmap);
            // Bounds match the bitmap so the drawable fills all of it.
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    private void updateBounds() {
        if (!ready) {
            pendingUpdate = true;
            return;
        }

        // Without a bitmap, the paints and rectangles keep their previous setup.
        if (sourceBitmap == null) {
            return;
        }

        bitmapPaint.setAntiAlias(true);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setDither(true);
        borderPaint.setColor(borderProgressColor);// 进度条颜色
        borderPaint.setStrokeWidth(borderWidth);

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);
        trackPaint.setColor(borderNormalColor);// 底纹颜色
        trackPaint.setStrokeWidth(borderWidth);
        bitmapHeight = sourceBitmap.getHeight();
        bitmapWidth = sourceBitmap.getWidth();
        // Inset by borderWidth: a 100 px view with a border of 4 gives (4,4,96,96). The stroke is
        // centered on this line, so it covers 2 to 6 px from the edge.
        arcRect.set(borderWidth, borderWidth, getWidth()-borderWidth, getHeight()-borderWidth);
        strokeRect.set(
                borderWidth/2,
                borderWidth/2,
                arcRect.width()+borderWidth/2,
                arcRect.height()+borderWidth/2
        );
        // With the same numbers, strokeRect is (2,2,94,94) and the radius is 46.
        circleRadius = Math.min(strokeRect.height() / 2f, strokeRect.width() / 2f);
        invalidate();
    }

    public Runnable animationTask = new  Runnable() {
        @Override
        public void run() {
            // Handles a post made when the target was already reached.
            if (currentSweep >= targetSweep) {
                stopAnimation();
                return;
            }
            // The angle can pass the target: with sweepStep 7, 98 becomes 105 before the check
            // below stops the animation.
            currentSweep += sweepStep;

            if (currentSweep >= targetSweep) {
                stopAnimation();
            }else {
                // A step of n degrees waits n times the per-degree delay, so the speed in degrees
                // per millisecond stays the same whatever sweepStep is.
                long delay = stepDelay * sweepStep;
                ThreadUtils2.postDelayed(animationTask, delay);
            }
            invalidate();
        }
    };
}
