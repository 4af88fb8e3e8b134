/*
 * Wraps a single child and turns vertical drags past the touch slop into pull-to-refresh (dragging
 * down from the top) or load-more (dragging up at the end). onInterceptTouchEvent decides when to
 * take a gesture and records its direction in pullDirection. onTouchEvent then moves the child by
 * a damped offset and, on release, either starts the operation through the SimpleRefreshListener
 * or springs the child back. While refreshing or loadingMore is set, every event is kept from the
 * child until postFinishRefresh or postFinishLoadMore clears the flag. In overlay mode the offset
 * is only tracked, not applied to the child.
 */
package sg.bigo.cupid.featurelikeelite.ui.views.refreshable;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.common.ScreenUtils;

public class SimpleRefreshLayout extends FrameLayout {
    /**
     * Drag offset in pixels that a downward pull must reach for its release to start a refresh;
     * reset from defaultHeaderHeight on each attach.
     */
    protected float headerHeight;
    /**
     * Damping scale in pixels: the raw drag is clamped to twice this value, and the resulting
     * offset never exceeds it.
     */
    protected float waveHeight;
    /**
     * While set, onInterceptTouchEvent takes every event; finishRefresh clears it.
     */
    protected boolean refreshing;
    boolean loadingMore;
    /**
     * First child, fetched on attach; null before that or when the layout is empty, and every
     * gesture path checks for null.
     */
    private View childView;
    private boolean loadMoreEnabled = true;
    private boolean refreshEnabled = true;
    private DecelerateInterpolator interpolator;
    private int touchSlop;

    private float downY;
    private float lastY;

    /**
     * 1 for a downward pull, -1 for an upward pull, 0 otherwise; set in onInterceptTouchEvent and
     * reset only by resetPosition.
     */
    private int pullDirection = 0;
    /**
     * Both defaults are in dp and are converted to pixels in onAttachedToWindow.
     */
    private float defaultHeaderHeight;
    private float defaultWaveHeight;
    private SimpleRefreshListener refreshListener;
    /**
     * Package-visible listener used by canRefresh and canLoadMore; when it is null both return
     * false.
     */
    OnChargeListener chargeListener;
    private boolean overlay;
    /**
     * Damped drag offset of the current gesture, kept because the child is not moved in overlay
     * mode.
     */
    private float overlayOffset;

    public SimpleRefreshLayout(Context context) {
        this(context, null);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimpleRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(46630);
        // The layout preview skips setup, leaving interpolator and touchSlop unset.
        if (isInEditMode()) {
            AppMethodBeat.o(46630);
            return;
        }
        if (getChildCount() > 1) {
            RuntimeException runtimeException = new RuntimeException("can only have one child widget");
            AppMethodBeat.o(46630);
            throw runtimeException;
        }
        // Factor 10 makes the curve 1 - (1 - x)^20, which is near 1 soon after x leaves 0 (0.88 at
        // x = 0.1), so the pull offset quickly comes close to half the finger travel.
        interpolator = new DecelerateInterpolator(10f);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultHeaderHeight = 100f;
        defaultWaveHeight = 180f;
        AppMethodBeat.o(46630);
    }

    public void setOnChargeListener(
        OnChargeListener chargeListener) {
        this.chargeListener = chargeListener;
    }

    @Override
    protected void onAttachedToWindow() {
        AppMethodBeat.i(46631);
        super.onAttachedToWindow();
        getContext();
        // Re-reads the child on every attach and, when a child exists, overwrites any heights set
        // earlier through setWaveHeight or setHeaderHeight.
        childView = getChildAt(0);
        if (childView == null) {
            AppMethodBeat.o(46631);
            return;
        }
        setWaveHeight(ScreenUtils.dpToPx(defaultWaveHeight));
        setHeaderHeight(ScreenUtils.dpToPx(defaultHeaderHeight));
        AppMethodBeat.o(46631);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        boolean canRefresh = true;
        AppMethodBeat.i(46632);
        // Returning true sends every event of the gesture to onTouchEvent, which passes it to
        // super, so the child gets no input while an operation runs.
        if (refreshing || loadingMore) {
            AppMethodBeat.o(46632);
            return true;
        }
        boolean canChildScrollDown = false;
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts fresh: both Y marks and the overlay offset are reset here,
                // while pullDirection keeps its last value.
                downY = e.getY();
                lastY = downY;
                overlayOffset = 0f;
                break;
            case MotionEvent.ACTION_MOVE:
                float eventY = e.getY();
                float yInitDiff = eventY - downY;
                // Downward drag beyond the slop, e.g. with slop 24, a move from y 100 to 130 gives
                // 30 > 24.
                if (yInitDiff > touchSlop) {
                    boolean canChildScrollUp;
                    if (childView != null) {
                        // Before API 14 a list is checked by hand: it can still scroll up if a row
                        // above the first visible one exists or the first row sits above the top
                        // padding.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            if (childView instanceof AbsListView) {
                                AbsListView absListView = (AbsListView) childView;
                                canChildScrollUp = absListView.getChildCount() > 0
                                    && (absListView.getFirstVisiblePosition() > 0 || absListView
                                    .getChildAt(0)
                                    .getTop() < absListView.getPaddingTop());
                            } else {
                                canChildScrollUp = childView.canScrollVertically(-1)
                                    || childView.getScrollY() > 0 || canRefresh();
                            }
                        } else {
                            // A true canRefresh from the listener counts the same as the child
                            // still being able to scroll, so the pull is left to the child.
                            canRefresh = childView.canScrollVertically(-1) || canRefresh();
                            canChildScrollUp = canRefresh;
                        }
                    } else {
                        canChildScrollUp = false;
                    }
                    // The gesture is taken as a downward pull only when the child is at its top
                    // and refresh is enabled.
                    if (canChildScrollUp || !refreshEnabled) {
                        //交给内建View处理
                    } else {
                        pullDirection = 1;
                        AppMethodBeat.o(46632);
                        return true;
                    }
                }
                // Upward drag beyond the slop, e.g. with slop 24, a move from y 130 to 100 gives
                // -30 + 24 < 0.
                if (yInitDiff + touchSlop < 0) {
                    if (childView != null) {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            if (childView instanceof AbsListView) {
                                AbsListView absListView2 = (AbsListView) childView;
                                if (absListView2.getChildCount() > 0) {
                                    // Pre-API 14 list check: the list can scroll down when more
                                    // rows remain past the last visible one and the last laid-out
                                    // row ends below the list's measured height.
                                    canChildScrollDown = absListView2.getLastVisiblePosition()
                                        < absListView2
                                        .getAdapter()
                                        .getCount()
                                        -
                                        1
                                        && absListView2
                                        .getChildAt(absListView2.getChildCount() - 1)
                                        .getBottom()
                                        > absListView2.getMeasuredHeight();
                                }
                            } else {
                                canChildScrollDown = childView.canScrollVertically(1)
                                    || childView.getScrollY() > 0 || canLoadMore();
                            }
                        } else {
                            // As with refresh, a true canLoadMore keeps the gesture with the
                            // child; otherwise, with load-more enabled, the gesture is taken as an
                            // upward pull.
                            canRefresh = childView.canScrollVertically(1) || canLoadMore();
                            canChildScrollDown = canRefresh;
                        }
                    } else {
                        canChildScrollDown = false;
                    }
                    if (canChildScrollDown || !loadMoreEnabled) {
                    } else {
                        pullDirection = -1;
                        AppMethodBeat.o(46632);
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
        }
        // Gestures not claimed above go through the normal FrameLayout logic.
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(e);
        AppMethodBeat.o(46632);
        return onInterceptTouchEvent;
    }

    private void startLoadMore() {
        AppMethodBeat.i(46633);
        // Set before notifying and left set even when there is no listener; only
        // postFinishLoadMore clears it.
        loadingMore = true;
        if (refreshListener != null) {
            refreshListener.onLoadMore(this);
        }
        AppMethodBeat.o(46633);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float absyDiff;
        AppMethodBeat.i(46634);
        // While an operation runs, events are handled by the plain FrameLayout, so the child's
        // offset stays where the release left it.
        if (refreshing || loadingMore) {
            boolean onTouchEvent = super.onTouchEvent(event);
            AppMethodBeat.o(46634);
            return onTouchEvent;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                float yInitDiff = lastY - downY;
                switch (pullDirection) {
                    case 1:
                        // Worked example with waveHeight 540: a 540 px drag gives x = 540 / 540 /
                        // 2 = 0.5, a curve value of 1 - 0.5^20, about 1, and an offset of about
                        // 270; any drag of 1080 or more is clamped and yields the maximum offset
                        // of 540.
                        float yUsedDiff = Math.max(0.0f, Math.min(waveHeight * 2f, yInitDiff));
                        if (childView != null) {
                            absyDiff = yUsedDiff / waveHeight / 2f;
                            float coe = interpolator.getInterpolation(absyDiff);
                            yUsedDiff = coe * (yUsedDiff / 2f);
                            // Recorded in both modes so the release can compare it against
                            // headerHeight even when the child was not moved.
                            overlayOffset = yUsedDiff;
                            if (!overlay) {
                                childView.setTranslationY(yUsedDiff);
                            }
                        }
                        AppMethodBeat.o(46634);
                        return true;
                    case -1:
                        // Mirror of the downward case on negative values: the clamp keeps the drag
                        // in [-2 * waveHeight, 0], the damping works on its magnitude, and the
                        // sign is restored when the offset is stored.
                        yUsedDiff = Math.min(0.0f, Math.max(-waveHeight * 2f, yInitDiff));
                        if (childView != null) {
                            absyDiff = Math.abs(yUsedDiff);
                            float coe2 = interpolator.getInterpolation((absyDiff / waveHeight) / 2f);
                            yUsedDiff = coe2 * (absyDiff / 2f);
                            overlayOffset = -yUsedDiff;
                            if (!overlay) {
                                childView.setTranslationY(-yUsedDiff);
                            }
                        }
                        AppMethodBeat.o(46634);
                        return true;
                    // Moves with no recorded direction are consumed and ignored.
                    default:
                        AppMethodBeat.o(46634);
                        return true;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (childView != null) {
                    switch (pullDirection) {
                        case 1:
                            if (!overlay) {
                                // A non-overlay refresh needs the child's translation to reach
                                // headerHeight; otherwise the child animates back to 0 over 200
                                // ms.
                                if (childView.getTranslationY() >= headerHeight) {
                                    startRefresh();
                                    break;
                                }
                                animateTranslation(childView, 0f);
                                break;
                            } else if (overlayOffset > headerHeight) {
                                startRefresh();
                                break;
                            } else {
                                childView.setTranslationY(0f);
                                break;
                            }
                        case -1:
                            if (!overlay) {
                                // Any upward offset at all starts load-more, in both modes, with
                                // no threshold like headerHeight; in non-overlay mode the child
                                // stays translated until postFinishLoadMore resets it.
                                if (childView.getTranslationY() < 0.0f) {
                                    startLoadMore();
                                    break;
                                }
                                animateTranslation(childView, 0f);
                            } else if (overlayOffset < 0.0f) {
                                startLoadMore();
                                break;
                            } else {
                                childView.setTranslationY(0f);
                                break;
                            }
                    }
                }
                AppMethodBeat.o(46634);
                return true;
            default:
                // ACTION_DOWN and other actions go to FrameLayout.
                boolean onTouchEvent2 = super.onTouchEvent(event);
                AppMethodBeat.o(46634);
                return onTouchEvent2;
        }
    }

    private void startRefresh() {
        AppMethodBeat.i(46635);
        // Set before the callback and left set even with no listener, so gestures stay blocked
        // until postFinishRefresh runs.
        refreshing = true;
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
        AppMethodBeat.o(46635);
    }

    public void setLoadMore(boolean enable) {
        loadMoreEnabled = enable;
    }

    public void setRefreshEnable(boolean enable) {
        refreshEnabled = enable;
    }

    public void setIsOverLay(boolean isOverLay) {
        overlay = isOverLay;
    }

    /**
     * Springs the child back with a 200 ms decelerating animation; used only when a pull is
     * released short of its trigger.
     */
    private static void animateTranslation(View view, float translate) {
        AppMethodBeat.i(46636);
        ViewPropertyAnimatorCompat animate = ViewCompat.animate(view);
        animate.setDuration(200L);
        animate.setInterpolator(new DecelerateInterpolator());
        animate.translationY(translate);
        animate.start();
        AppMethodBeat.o(46636);
    }

    private boolean canRefresh() {
        AppMethodBeat.i(46637);
        boolean refresh;
        // False whenever no listener is set.
        if (chargeListener != null && chargeListener.canRefresh()) {
            refresh = true;
        } else {
            refresh = false;
        }
        AppMethodBeat.o(46637);
        return refresh;
    }

    private boolean canLoadMore() {
        AppMethodBeat.i(46638);
        boolean loadMore;
        if (chargeListener != null && chargeListener.canLoadMore()) {
            loadMore = true;
        } else {
            loadMore = false;
        }
        AppMethodBeat.o(46638);
        return loadMore;
    }

    protected final void finishRefresh() {
        AppMethodBeat.i(46639);
        resetPosition();
        refreshing = false;
        AppMethodBeat.o(46639);
    }

    /**
     * Clears pullDirection and animates the child to translation 0 over 200 ms; when there is no
     * child it does nothing, so pullDirection stays as it was.
     */
    void resetPosition() {
        AppMethodBeat.i(46640);
        if (childView != null) {
            pullDirection = 0;
            ViewPropertyAnimatorCompat animate = ViewCompat.animate(childView);
            animate.setDuration(200L);
            animate.translationY(childView.getTranslationY());
            animate.translationY(0f);
            animate.setInterpolator(new DecelerateInterpolator());
            animate.start();
        }
        AppMethodBeat.o(46640);
    }

    /** Ends a refresh on the view's thread: resets the child and clears refreshing so gestures work again. */
    public void postFinishRefresh() {
        post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(46628);
                finishRefresh();
                AppMethodBeat.o(46628);
            }
        });
    }

    /**
     * Ends a load-more on the view's thread: resets the child, then clears loadingMore so
     * onInterceptTouchEvent stops taking every event.
     */
    public void postFinishLoadMore() {
        post(new Runnable() {
            @Override
            public final void run() {
                AppMethodBeat.i(46629);
                resetPosition();
                loadingMore = false;
                AppMethodBeat.o(46629);
            }
        });
    }

    public void setWaveHeight(float waveHeight) {
        this.waveHeight = waveHeight;
    }

    public void setHeaderHeight(float headerHeight) {
        this.headerHeight = headerHeight;
    }

    public void setSimpleRefreshListener(SimpleRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Lets a host veto gestures: returning true from either method leaves that direction's drag
     * with the child instead of the layout.
     */
    public interface OnChargeListener {
        boolean canRefresh();

        boolean canLoadMore();
    }
}
