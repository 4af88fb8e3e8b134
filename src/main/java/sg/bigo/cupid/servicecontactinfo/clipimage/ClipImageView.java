/*
 * Shows a bitmap under a crop frame and lets the user pan it with one finger and pinch-zoom it
 * with two. On the first draw, layoutImage builds the frame from the values given to setCropRect,
 * or else as a vertically centred square as wide as the view. It then scales the bitmap to cover
 * the frame and derives the translation bounds. onDraw paints the bitmap through imageMatrix, then
 * four dim strips around the frame, then a white border. onTouchEvent edits that shared matrix
 * directly, and on release settleImage animates any out-of-bounds translation back to the nearest
 * bound while touches are ignored.
 */
package sg.bigo.cupid.servicecontactinfo.clipimage;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import sg.bigo.log.Log;

public class ClipImageView extends AppCompatImageView {

    /**
     * 拖动
     */
    private static int MODE_DRAG = 1;

    /**
     * 放大缩小
     */
    private static int MODE_ZOOM = 2;

    /**
     * Mode before any touch; onTouchEvent only ever sets DRAG or ZOOM afterwards.
     */
    private static int MODE_NONE = 0;

    private Context context = null;

    /**
     * Null until layoutImage runs, and null is what triggers layout in onDraw and settleImage.
     * Entries [0] and [4] hold the uniform scale, and [2] and [5] the screen position of the
     * bitmap's top-left corner.
     */
    private Matrix imageMatrix = null;

    private Rect viewRect = new Rect();

    Paint borderPaint = new Paint();

    private Path cropPath = new Path();

    Rect cropRect = new Rect();

    private RectF cropRectF = new RectF();

    private Paint maskPaint = new Paint();

    /**
     * Top and bottom strips span the full width while left and right span only the frame's height,
     * so the strips never overlap and no corner is darkened twice.
     */
    private Rect topMask = new Rect();
    private Rect bottomMask = new Rect();
    private Rect leftMask = new Rect();
    private Rect rightMask = new Rect();

    /**
     * 记录初始化时bitmap的位置及宽高
     */
    private int offsetX;

    private int offsetY;

    private float cropWidth;

    private float cropHeight;

    /**
     * Size of the stored bitmap in its own pixels, after any EXIF rotation.
     */
    private float bitmapWidth;

    private float bitmapHeight;

    private float scaledWidth;

    private float scaledHeight;

    /**
     * 记录当前bitmap距离裁剪框边界的距离，向左移动为负值
     */
    private float minTransX;
    private float minTransY;
    /**
     * Translation at which the image's left or top edge meets the frame's. It stays fixed, while
     * the minimums are recomputed on each zoom step.
     */
    private int maxTransX;
    private int maxTransY;

    /**
     * 记录X轴最小缩放比例
     */
    private float minScale;

    /**
     * 记录上次触屏点坐标
     */
    private float lastTouchX;
    private float lastTouchY;

    /**
     * 记录当前模式
     */
    private int mode = MODE_NONE;

    /**
     * 记录上次双指位置
     */
    private float lastPointer1X = -1;
    /**
     * An X value of -1 means there is no previous pinch sample.
     */
    private float lastPointer2X = -1;
    private float lastPointer1Y;
    private float lastPointer2Y;

    /**
     * 放大或缩小的中心，相对bitmap
     */
    private float pivotX;

    private float pivotY;

    /**
     * Screen position of the bitmap's top-left corner after the first layout, or -1 before it.
     */
    private float imageX = -1;
    private float imageY = -1;

    Bitmap originalBitmap;
    /** The part inside the frame, copied out when the user keeps the clip. */
    Bitmap clippedBitmap;
    /**
     * The bitmap that is drawn and measured; it may be a rotated copy of the one passed in.
     */
    private Bitmap bitmap;

    public ClipImageView(Context context) {
        super(context);
        this.context = context;
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * A value of -1 means unset. A custom frame is used only when all four values are
     * non-negative.
     */
    private int cropLeft = -1;
    private int cropTop = -1;
    private int cropRight = -1;
    private int cropBottom = -1;

    /**
     * 初始化裁剪显示区域及底部图片中心区域
     */
    private void layoutImage() {
        // Without a bitmap the matrix stays null, so the next draw tries the layout again.
        if(bitmap == null) return;
        borderPaint.setStrokeWidth(3);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(context.getResources().getColor(android.R.color.white));

        // Frame and masks are in view coordinates, and this rect reflects the view's size by the
        // time the first draw runs.
        this.getDrawingRect(viewRect);

        if (cropLeft >= 0 && cropTop >= 0 && cropRight >= 0 && cropBottom >= 0) {
            cropRect.set(cropLeft, cropTop, cropRight, cropBottom);
            this.offsetX = cropRect.left;
            this.offsetY = cropRect.top;
        } else {
            // 默认裁剪框为以View宽度为边长、垂直居中的正方形
            int width = viewRect.width();
            // Example: a 1080 by 1920 view gives offsetY = (1920 - 1080) / 2 = 420 and a frame
            // from (0, 420) to (1080, 1500). offsetX is not assigned here, so it keeps its earlier
            // value, which is 0 at first.
            this.offsetY = (viewRect.height() - width) / 2;
            cropRect.set(0, offsetY, width, offsetY + width);
        }
        cropRectF.set(cropRect);
        cropPath.addRect(cropRectF, Path.Direction.CW);

        maskPaint.setARGB(125, 50, 50, 50);

        topMask = new Rect(viewRect.left, viewRect.top, viewRect.right, cropRect.top);
        bottomMask = new Rect(viewRect.left, cropRect.bottom, viewRect.right, viewRect.bottom);
        leftMask = new Rect(viewRect.left, cropRect.top, cropRect.left, cropRect.bottom);
        rightMask = new Rect(cropRect.right, cropRect.top, viewRect.right, cropRect.bottom);

        imageMatrix = new Matrix();
        cropWidth = cropRect.width();
        cropHeight = cropRect.height();
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();

        // Cover scale: the larger ratio makes one side fit exactly and the other overflow.
        // Example: a 2000 by 1000 bitmap in a 1080 frame gives max(0.54, 1.08) = 1.08, a scaled
        // size of 2160 by 1080, and imageX = (1080 - 2160) / 2 = -540, which centres the overflow.
        float bmpScale = Math.max(cropWidth / bitmapWidth, cropHeight / bitmapHeight);
        scaledWidth = bitmapWidth * bmpScale;
        scaledHeight = bitmapHeight * bmpScale;
        imageX = offsetX + (cropWidth - scaledWidth) / 2;
        imageY = offsetY + (cropHeight - scaledHeight) / 2;

        // Row-major 3x3 affine matrix, with the scale on the diagonal and the translation in the
        // last column.
        float[] values = {bmpScale, 0, imageX, 0, bmpScale, imageY, 0, 0, 1};
        imageMatrix.setValues(values);
        // The cover scale is also the zoom floor, so both axes still fill the frame.
        minScale = bmpScale;
        maxTransX = offsetX;
        maxTransY = offsetY;
        // In that example minTransY = 420 + 1080 - 1080 = 420, equal to maxTransY, while X may
        // range from -1080 to 0.
        minTransY = maxTransY + cropHeight - (bitmapHeight * bmpScale);
        // This equals the frame's right edge minus the scaled width. At this value the image's
        // right edge sits on the frame's right edge.
        minTransX = maxTransX + cropWidth - (bitmapWidth * bmpScale);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // Tries to rotate the stored bitmap upright using the EXIF orientation of the host
        // activity's imagePath. If the context is not a ClipImageActivity or the read fails, the
        // exception is logged and the bitmap stays unrotated.
        this.bitmap = bm;
        try {
            ExifInterface exifInterface = new ExifInterface(((ClipImageActivity) context).imagePath);
            // Returns -1 when the tag is absent. Only the three rotation values change the bitmap.
            int rotation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            Matrix matrix = new Matrix();
            if (rotation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.setRotate(90, bm.getWidth() / 2, bm.getHeight() / 2);
                // A new bitmap sized to the rotated bounds, so a 90 or 270 degree turn swaps width
                // and height before layout measures them.
                bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.setRotate(180, bm.getWidth() / 2, bm.getHeight() / 2);
                bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            } else if (rotation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.setRotate(270, bm.getWidth() / 2, bm.getHeight() / 2);
                bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            Log.w("ClipImageView", "error while get image rotation:" + e);
        }
        // The superclass receives the bitmap as passed, while onDraw paints the field.
        super.setImageBitmap(bm);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Any exception, for example from a null bitmap, is printed, and the rest of the frame is
        // skipped.
        try {
            // The matrix is built only once, so a crop rect or bitmap set after the first draw
            // does not change the layout.
            if (imageMatrix == null) {
                layoutImage();
            }
            // Order matters: the bitmap first, then the dim strips over it, then the border on
            // top.
            canvas.drawBitmap(bitmap, imageMatrix, null);
            canvas.drawRect(topMask, maskPaint);
            canvas.drawRect(bottomMask, maskPaint);
            canvas.drawRect(leftMask, maskPaint);
            canvas.drawRect(rightMask, maskPaint);
            canvas.drawPath(cropPath, borderPaint);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect only at a layout that runs while imageMatrix is null, so it must be called
     * before the first draw.
     */
    public final void setCropRect(int left, int top, int right, int bottom) {
        this.cropLeft = left;
        this.cropTop = top;
        this.cropRight = right;
        this.cropBottom = bottom;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While a settle animation runs, every touch is consumed and ignored.
        if (animating) {
            return true;
        }
        float x;
        float y;
        float[] values;
        if (event.getPointerCount() == 1) {// 单点重置
            // A single finger ends any pinch, so the next pinch starts from fresh samples.
            lastPointer1X = lastPointer2X = -1;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = event.getX();
                    lastTouchY = event.getY();
                    activePointerId = event.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    x = event.getX();
                    y = event.getY();
                    // Right after a pinch, mode is still ZOOM, so the first one-finger move only
                    // resyncs lastTouch instead of jumping from a stale point. A drag adds the
                    // finger delta with no bounds, and settleImage corrects it later.
                    if (event.getPointerId(0) == activePointerId && mode != MODE_ZOOM && imageMatrix != null) {
                        values = new float[9];
                        imageMatrix.getValues(values);
                        float transX = values[2] + (x - lastTouchX);
                        float transY = values[5] + (y - lastTouchY);
                        values[2] = transX;
                        values[5] = transY;
                        imageMatrix.setValues(values);
                    }
                    if (activePointerId != event.getPointerId(0)) {
                        activePointerId = event.getPointerId(0);
                    }
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    settleImage();
                    break;
            }
            // Set after the switch, so the check above sees the previous event's mode.
            mode = MODE_DRAG;
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    float pointer1X = event.getX(0);
                    float pointer1Y = event.getY(0);
                    float pointer2X = event.getX(1);
                    float pointer2Y = event.getY(1);
                    // On the first sample of a pinch, the last positions equal the current ones,
                    // so the factor is 1.
                    if (lastPointer1X < 0 || lastPointer2X < 0) {
                        lastPointer1X = pointer1X;
                        lastPointer1Y = pointer1Y;
                        lastPointer2X = pointer2X;
                        lastPointer2Y = pointer2Y;
                    }
                    // If the matrix can't be inverted, the pivot stays at the bitmap's origin.
                    pivotX = pivotY = 0;
                    double pivotDistance = Math.hypot(pointer2X - pointer1X, pointer2Y - pointer1Y);
                    double lastDistance = Math.hypot(lastPointer2X - lastPointer1X, lastPointer2Y - lastPointer1Y);
                    // Ratio of the current finger spread to the last one; for example, 200 px
                    // apart and then 220 px gives 1.1.
                    float scaleFactor = (float) (pivotDistance / lastDistance);

                    float[] pointerValues = {lastPointer1X, lastPointer1Y, lastPointer2X, lastPointer2Y};
                    if (imageMatrix != null) {
                        Matrix inverseMatrix = new Matrix();
                        if (imageMatrix.invert(inverseMatrix)) {
                            // Maps the previous finger positions from screen coordinates to bitmap
                            // pixels.
                            inverseMatrix.mapPoints(pointerValues);
                            // 计算双指中心在bitmap中的坐标
                            pivotX = (pointerValues[0] + pointerValues[2]) / 2;
                            pivotY = (pointerValues[1] + pointerValues[3]) / 2;
                        }
                        values = new float[9];
                        imageMatrix.getValues(values);
                        float startScale = values[0];
                        // 缩放后不大于最小比例时忽略本次移动，也不更新双指位置
                        if (startScale * scaleFactor <= minScale) {
                            break;
                        }
                        values[0] *= scaleFactor;
                        values[4] *= scaleFactor;
                        // Shifts the translation by (1 - factor) × pivot × the already-updated
                        // scale; with a factor above 1 this moves the image up or left for a
                        // positive pivot.
                        float transX = values[2] + (1 - scaleFactor) * pivotX * values[0];
                        float transY = values[5] + (1 - scaleFactor) * pivotY * values[4];
                        values[2] = transX;
                        values[5] = transY;

                        // The lower bounds follow the zoomed size, so settleImage clamps against
                        // the current scale.
                        minTransY = maxTransY + cropHeight - (bitmapHeight * values[0]);
                        minTransX = maxTransX + cropWidth - (bitmapWidth * values[0]);

                        imageMatrix.setValues(values);
                    }
                    // Reached only when the zoom is applied, so a rejected step compares the next
                    // move with these same older positions.
                    lastPointer1X = pointer1X;
                    lastPointer1Y = pointer1Y;
                    lastPointer2X = pointer2X;
                    lastPointer2Y = pointer2Y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // Clears the pinch history and snaps the image back into bounds.
                    lastPointer1X = lastPointer2X = -1;
                    settleImage();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    lastPointer1X = lastPointer2X = -1;
                    settleImage();
                    break;
            }
            mode = MODE_ZOOM;
        }
        return true;
    }

    /**
     * Clamps each axis on its own: a value at or past maxTrans goes to maxTrans, and one at or
     * below minTrans goes to minTrans. Both axes then animate together for 200 ms; for example, X
     * = 150 with bounds -1080..0 animates to 0.
     */
    private void settleImage() {
        float startX;
        float endX;
        float startY;
        float endY;
        // Both update listeners share this array. Each writes its own entry and then sets the
        // whole array, so X and Y progress combine and the scale entries keep their values from
        // here.
        float[] values = new float[9];
        if (imageMatrix == null) {
            // Builds the matrix if no draw has happened yet.
            layoutImage();
        }
        imageMatrix.getValues(values);
        startX = values[2];
        endX = values[2];
        startY = values[5];
        endY = values[5];
        boolean needSettle = false;
        // A value lying exactly on a bound also starts an animation, one that moves nothing.
        if (values[2] >= maxTransX) {
            endX = maxTransX;
            needSettle = true;
        } else if (values[2] <= minTransX) {
            endX = minTransX;
            needSettle = true;
        }
        if (values[5] >= maxTransY) {
            endY = maxTransY;
            needSettle = true;
        } else if (values[5] <= minTransY) {
            endY = minTransY;
            needSettle = true;
        }
        if (needSettle) {
            final AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.setDuration(200);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public final void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    animating = true;//置为true后onTouch响应会被屏蔽
                }

                @Override
                public final void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Touches are accepted again once both animators finish.
                    animating = false;
                }
            });
            final ValueAnimator animatorX = ValueAnimator.ofFloat(startX, endX);
            animatorX.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    values[2] = animatedValue;
                    imageMatrix.setValues(values);
                    invalidate();
                }
            });
            final ValueAnimator animatorY = ValueAnimator.ofFloat(startY, endY);
            animatorY.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public final void onAnimationUpdate(ValueAnimator animation) {
                    float animatedValue = (float) animation.getAnimatedValue();
                    values[5] = animatedValue;
                    imageMatrix.setValues(values);
                    invalidate();
                }
            });
            animatorSet.play(animatorX).with(animatorY);
            animatorSet.start();
        }
    }

    /**
     * Pointer id the one-finger drag follows. It is set on ACTION_DOWN and adopted when a move
     * comes from a different pointer.
     */
    private int activePointerId;
    /**
     * True for the length of a settle animation.
     */
    private boolean animating = false;
}
