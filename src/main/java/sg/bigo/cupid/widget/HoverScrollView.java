/*
 * NestedScrollView that finds a child tagged "hoverlayout" in its content and decides how to
 * handle nested flings from the scroll position of a child RecyclerView. Before each touch event
 * is passed on, it records whether that RecyclerView's first item is fully visible. onNestedFling
 * uses that flag to choose whether this view flings itself. The tagged view is looked up again
 * whenever the layout changes.
 */
package sg.bigo.cupid.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import sg.bigo.log.Log;

public class HoverScrollView extends NestedScrollView {
    private View hoverView;
    /**
     * Static, so one value set through setToolbarHeight is shared by every instance.
     */
    private static int toolbarHeight = 0;
    private FixHeadListener fixHeadListener;
    private RecyclerView mChildRView;
    private boolean atTop;

    public static void setToolbarHeight(int toolbarHeight) {
        HoverScrollView.toolbarHeight = toolbarHeight;
    }

    public HoverScrollView(Context context) {
        super(context);
    }

    public HoverScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HoverScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The first child must be a LinearLayout, or this cast throws; only its direct
            // children are searched, the first match wins, and if none matches the earlier
            // hoverView is kept.
            LinearLayout childLayout = (LinearLayout) getChildAt(0);
            if (childLayout != null) {
                for (int i = 0; i < childLayout.getChildCount(); i++) {
                    if (childLayout.getChildAt(i).getTag() != null && "hoverlayout".equals(childLayout.getChildAt(i).getTag())) {
                        hoverView = childLayout.getChildAt(i);
                        break;
                    }
                }
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        if (hoverView == null) {
            Log.e("HoverScrollView", "dispatchDraw view is null, return");
            return;
        }
        getScrollY();
        hoverView.getTop();
    }

    public void setChildRView(RecyclerView childRView) {
        mChildRView = childRView;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        // In NestedScrollView a false consumed flag makes this view fling itself: when the list is
        // at the top that always happens, otherwise only for a velocityY of zero or more.
        return super.onNestedFling(target, velocityX, velocityY, atTop ? false : velocityY < 0);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mChildRView == null) {
            Log.e("HoverScrollView", "judgeRecyclerViewPosAtTop mChildRView is null, return");
        } else {
            // The layout manager must be a GridLayoutManager for the cast below; if the child or
            // its manager is missing, atTop keeps its previous value.
            RecyclerView.LayoutManager lp = mChildRView.getLayoutManager();
            if (lp == null) {
                Log.e("HoverScrollView", "judgeRecyclerViewPosAtTop lp is null, return");
            } else {
                //顶部
                atTop = ((GridLayoutManager) lp).findFirstCompletelyVisibleItemPosition() == 0;
            }
        }
        // The event is always passed on; this override only refreshes atTop first.
        return super.dispatchTouchEvent(ev);
    }

    public void setFixHeadListener(FixHeadListener fixHeadListener) {
        this.fixHeadListener = fixHeadListener;
    }

    public interface FixHeadListener {
    }
}
