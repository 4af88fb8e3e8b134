/*
 * NestedScrollView whose first child can be dragged upward past its laid-out position with damped
 * movement, then springs back when released. onTouchEvent works as a small state machine: DOWN
 * stores the finger position, the first qualifying MOVE records the child's original bounds, later
 * MOVEs shift the child by a quarter of the finger movement, and UP or CANCEL restore the recorded
 * bounds. Moves that shift the child are consumed here; every other event goes to
 * NestedScrollView.
 */
package sg.bigo.cupid.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

import androidx.core.widget.NestedScrollView;

/**
 * 可以回弹的NestedScrollView
 * 只支持竖条方向的拉伸
 */
public class KickBackNestedScrollView extends NestedScrollView {
    /**
     * Stays null when the view has no child at inflate time, and then every touch goes straight to
     * NestedScrollView.
     */
    private View contentView;
    // 记录原始的布局位置
    private Rect originalBounds = new Rect();
    private float lastTouchY;

    public KickBackNestedScrollView(Context context) {
        super(context);
    }

    public KickBackNestedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.onTouchEvent(ev);
        }
        boolean handled = false;
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Empty bounds mean no drag was recorded, so releasing then does nothing.
                if (!originalBounds.isEmpty()) {
                    TranslateAnimation anim = new TranslateAnimation(0, 0
                            , contentView.getTop(), originalBounds.top);
                    // The child's layout is reset at once, and the 200 ms animation shows the move
                    // back; setEmpty then readies the next drag.
                    anim.setDuration(200);
                    contentView.startAnimation(anim);
                    contentView.layout(originalBounds.left, originalBounds.top
                            , originalBounds.right, originalBounds.bottom);
                    originalBounds.setEmpty();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float touchY = ev.getY();
                // The cast happens before the division: an upward move of 10.7 px truncates to 10
                // and gives dY = 2, and moves under 4 px give 0 even though lastTouchY still
                // advances.
                int dY = (int) (lastTouchY - touchY) / 4;
                lastTouchY = touchY;
                // getY is this view's own position in its parent, so the content is shifted only
                // while that position is 0.
                if (getY() == 0) {
                    if (originalBounds.isEmpty()) {
                        originalBounds.set(contentView.getLeft(), contentView.getTop()
                                , contentView.getRight(), contentView.getBottom());
                        // The first move of a drag only records the bounds and does not shift the
                        // content.
                        break;
                    }

                    int top = contentView.getTop() - dY;
                    // A positive dY means the finger moved up; both edges shift by dY, so the
                    // height stays the same: a top of 0 with dY = 2 becomes -2.
                    if (dY > 0 && top < 0) { // 手指向上滑（显示底部）
                        contentView.layout(contentView.getLeft(), top
                                , contentView.getRight(), contentView.getBottom() - dY);
                        handled = true;
                    } else if (contentView.getTop() < 0) {
                        contentView.layout(contentView.getLeft(), top
                                , contentView.getRight(), contentView.getBottom() - dY);
                        handled = true;
                    }
                }
                break;
        }
        // Returning true without calling super keeps NestedScrollView from scrolling during a move
        // that shifted the content.
        return handled ? true : super.onTouchEvent(ev);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports true for every direction, so any caller asking whether this view can scroll
        // vertically gets yes.
        return true;
    }
}
