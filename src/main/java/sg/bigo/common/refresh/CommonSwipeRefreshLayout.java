/*
 * Gestures flow from onInterceptTouchEvent to onTouchEvent. Intercepting picks a pull direction
 * only when the content sits at its top or end and no refresh or load is running. onTouchEvent
 * then drags the indicator by the finger's distance, capped at the end distance, and on release
 * past the offset calls setRefreshing or setLoadingMore, which tell the listener. The screen ends
 * each one by passing false to the same setter. The fields pull, downY, refreshing and loadingMore
 * carry this state between the calls.
 */
package sg.bigo.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A layout around one scrolling content view: pulled down at the content's top it refreshes, pulled
 * up at its end it loads more. Its indicator draws the top and bottom spinners; pull mode 0 moves the
 * indicator over the content, mode 1 moves the content too.
 */
public class CommonSwipeRefreshLayout extends ViewGroup {

    /** Runs when the top indicator has reached its refreshing place. */
    public interface AnimationEndAction {
        void run();
    }

    /** Runs when a refresh has ended. */
    public interface RefreshEndAction {
        void run();
    }

    /**
     * Duration of the top indicator's animations to its refreshing place and back.
     */
    private static final long ANIMATION_MS = 200;

    private final RefreshIndicator indicator;
    private final RefreshDistance distance;
    private final int touchSlop;
    private SimpleRefreshListener refreshListener;
    private int pullMode;
    private int loadMoreType = 1;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean loadMoreEnable = true;
    /**
     * Y of the last ACTION_DOWN seen while intercepting; every pull distance is measured from it.
     */
    private float downY;
    private int pull; // > 0 pulling down, < 0 pulling up

    /**
     * The two indicator views are added here first, so any content view added later comes after
     * them, and getContent finds it by skipping both.
     */
    public CommonSwipeRefreshLayout(Context context, AttributeSet attrs, RefreshIndicator indicator) {
        super(context, attrs);
        this.indicator = indicator;
        this.distance = new RefreshDistance(this);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        indicator.createTopView();
        indicator.createBottomView(loadMoreType);
        addView(indicator.getTopView());
        addView(indicator.getBottomView());
    }

    public void setRefreshListener(SimpleRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setLoadMoreEnable(boolean enable) {
        this.loadMoreEnable = enable;
    }

    /** Starting a refresh shows the top spinner and asks the listener to refresh; stopping hides it. */
    public void setRefreshing(boolean refreshing) {
        // Repeated calls with the same value do nothing, so onRefresh fires once per start.
        if (refreshing == this.refreshing) {
            return;
        }
        this.refreshing = refreshing;
        View content = getContent();
        if (refreshing) {
            // Animates from 0 to the refreshing place; no end action is passed.
            indicator.animateTopToOffset(0, topTarget(), ANIMATION_MS, pullMode, null);
            indicator.setTopProgressState(1);
            moveContent(content, topTarget());
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        } else {
            indicator.setTopProgressState(0);
            // Animates back from the refreshing place, where a started refresh left it.
            indicator.animateTopBack(topTarget(), ANIMATION_MS, pullMode);
            moveContent(content, 0);
        }
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Starting a load shows the bottom spinner and asks the listener for more; stopping hides it. */
    public void setLoadingMore(boolean loadingMore) {
        // Repeated calls with the same value do nothing, so onLoadMore fires once per start.
        if (loadingMore == this.loadingMore) {
            return;
        }
        this.loadingMore = loadingMore;
        if (loadingMore) {
            indicator.showBottomIndicator();
            indicator.startBottomLoading(loadMoreType);
            if (refreshListener != null) {
                refreshListener.onLoadMore();
            }
        } else {
            indicator.setBottomProgressState(0);
            indicator.hideBottomIndicator();
            moveContent(getContent(), 0);
        }
    }

    /**
     * The indicator's offset is scaled by the density held by RefreshDistance and truncated: an
     * offset of 64 at density 2.0 gives 128 px.
     */
    private int topTarget() {
        return (int) (indicator.getTopTargetOffset() * distance.density);
    }

    private void moveContent(View content, int offset) {
        if (pullMode == 1 && content != null) {
            content.setTranslationY(offset);
        }
    }

    /** The first child that is not an indicator's view. */
    private View getContent() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != indicator.getTopView() && child != indicator.getBottomView()) {
                return child;
            }
        }
        return null;
    }

    /**
     * A RefreshNestedScroller decides for itself; any other content is at its top when it cannot
     * scroll further up.
     */
    private boolean canRefresh(View content) {
        if (content instanceof RefreshNestedScroller) {
            return ((RefreshNestedScroller) content).canRefresh();
        }
        return !content.canScrollVertically(-1);
    }

    /**
     * Disabled load-more wins over everything; otherwise the content must be unable to scroll
     * further down.
     */
    private boolean canLoadMore(View content) {
        if (!loadMoreEnable) {
            return false;
        }
        if (content instanceof RefreshNestedScroller) {
            return ((RefreshNestedScroller) content).canLoadMore();
        }
        return !content.canScrollVertically(1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View content = getContent();
        if (content != null) {
            // The content always gets exactly the layout's size less padding: 1080 wide with 16
            // padding on each side gives 1048.
            content.measure(
                    MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        indicator.measureTopView();
        indicator.measureBottomView();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View content = getContent();
        // Without content nothing is laid out, the indicators included.
        if (content == null) {
            return;
        }
        content.layout(getPaddingLeft(), getPaddingTop(),
                getPaddingLeft() + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
        indicator.layoutTopView(this, content, pullMode);
        indicator.layoutBottomView(this, content, pullMode);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getContent();
        // While a refresh or load runs, no gesture is taken, so the content scrolls as usual.
        if (content == null || refreshing || loadingMore) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pull = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The move must pass the touch slop and the content must be at its edge: with a
                // slop of 24, a finger 30 px below downY at the top sets pull to 1. Once pull is
                // set it stays for the gesture, and returning true sends the following events to
                // onTouchEvent.
                if (dy > touchSlop && canRefresh(content)) {
                    pull = 1;
                } else if (dy < -touchSlop && canLoadMore(content)) {
                    pull = -1;
                }
                break;
            default:
                break;
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pull == 0) {
            // Claiming ACTION_DOWN keeps the rest of the gesture coming to this layout.
            return ev.getActionMasked() == MotionEvent.ACTION_DOWN;
        }
        // The distance along the pull's direction, kept between 0 and the end distance: with pull
        // -1 and the finger 150 px above downY it is 150, and a finger back below downY gives 0.
        int dy = (int) Math.min(Math.max(0f, pull * (ev.getY() - downY)), distance.getEndDistance());
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (pull > 0) {
                    indicator.updateTopPull(dy, pullMode);
                    moveContent(getContent(), dy);
                } else {
                    indicator.updateBottomPull(dy, 1);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Only a lifted finger can start a refresh or load; a cancel always springs back.
                boolean far = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (pull > 0) {
                    if (far && dy >= distance.getTopOffsetPx()) {
                        setRefreshing(true);
                    } else {
                        indicator.animateTopBack(dy, ANIMATION_MS, pullMode);
                        moveContent(getContent(), 0);
                    }
                } else if (far && dy >= distance.getBottomOffsetPx()) {
                    setLoadingMore(true);
                } else {
                    indicator.hideBottomIndicator();
                }
                // Cleared so the next gesture picks its direction afresh.
                pull = 0;
                return true;
            default:
                return true;
        }
    }
}
