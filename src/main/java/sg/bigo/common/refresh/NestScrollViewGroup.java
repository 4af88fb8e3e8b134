/*
 * This FrameLayout sits in the middle of a nested-scroll chain. As a parent it accepts vertical
 * nested scrolls from descendants, and as a child it passes each scroll, pre-scroll, fling and
 * pre-fling on to its own nested-scrolling parent. The parent side only records accepted axes in a
 * NestedScrollingParentHelper. All dispatching goes through a NestedScrollingChildHelper that is
 * enabled from construction. Accepting a scroll opens a vertical nested scroll upward and stopping
 * one closes it, so the outer parent sees the same start and stop sequence the inner child
 * produced. The view scrolls nothing itself, and the parent callbacks pass null window offsets
 * upward.
 */
package sg.bigo.common.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class NestScrollViewGroup extends FrameLayout implements NestedScrollingChild2, NestedScrollingParent {
    /**
     * Both helpers are built in the three-argument constructor, which the other two chain to, so
     * they are set before any callback arrives.
     */
    private NestedScrollingParentHelper parentHelper;
    private NestedScrollingChildHelper childHelper;

    public NestScrollViewGroup(Context context) {
        this(context, null);
    }

    public NestScrollViewGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestScrollViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppMethodBeat.i(9412);
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        // Enabled up front, so dispatch calls reach an outer parent without a caller first
        // enabling nested scrolling.
        childHelper.setNestedScrollingEnabled(true);
        AppMethodBeat.o(9412);
    }

    @Override // NestedScrollingChild
    public boolean startNestedScroll(int axes, int type) {
        AppMethodBeat.i(9413);
        boolean flag = childHelper.startNestedScroll(axes, type);
        AppMethodBeat.o(9413);
        return flag;
    }

    @Override // NestedScrollingChild
    public void stopNestedScroll(int type) {
        AppMethodBeat.i(9414);
        childHelper.stopNestedScroll(type);
        AppMethodBeat.o(9414);
    }

    @Override // NestedScrollingChild
    public boolean hasNestedScrollingParent(int i) {
        AppMethodBeat.i(9415);
        boolean flag = childHelper.hasNestedScrollingParent(i);
        AppMethodBeat.o(9415);
        return flag;
    }

    @Override // NestedScrollingChild
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        AppMethodBeat.i(9416);
        boolean flag = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
        AppMethodBeat.o(9416);
        return flag;
    }

    @Override // NestedScrollingChild
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        AppMethodBeat.i(9417);
        boolean flag = childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
        AppMethodBeat.o(9417);
        return flag;
    }

    @Override // NestedScrollingChild
    public void setNestedScrollingEnabled(boolean enabled) {
        AppMethodBeat.i(9418);
        childHelper.setNestedScrollingEnabled(enabled);
        AppMethodBeat.o(9418);
    }

    @Override // NestedScrollingChild
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    @Override // NestedScrollingChild
    public boolean startNestedScroll(int axes) {
        AppMethodBeat.i(9419);
        boolean flag = childHelper.startNestedScroll(axes, 0);
        AppMethodBeat.o(9419);
        return flag;
    }

    @Override // NestedScrollingChild
    public void stopNestedScroll() {
        AppMethodBeat.i(9420);
        childHelper.stopNestedScroll(0);
        AppMethodBeat.o(9420);
    }

    @Override // NestedScrollingChild
    public boolean hasNestedScrollingParent() {
        AppMethodBeat.i(9421);
        boolean flag = childHelper.hasNestedScrollingParent(0);
        AppMethodBeat.o(9421);
        return flag;
    }


    @Override // NestedScrollingChild
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        AppMethodBeat.i(9422);
        boolean flag = childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
        AppMethodBeat.o(9422);
        return flag;
    }

    @Override // NestedScrollingChild
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        AppMethodBeat.i(9423);
        boolean flag = childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
        AppMethodBeat.o(9423);
        return flag;
    }

    @Override // NestedScrollingChild
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        AppMethodBeat.i(9424);
        boolean flag = childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
        AppMethodBeat.o(9424);
        return flag;
    }

    @Override // NestedScrollingChild
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        AppMethodBeat.i(9425);
        boolean flag = childHelper.dispatchNestedPreFling(velocityX, velocityY);
        AppMethodBeat.o(9425);
        return flag;
    }

    @Override // NestedScrollingParent
    public boolean onStartNestedScroll(View child, View target, int axes) {
        return (axes & SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override // NestedScrollingParent
    public void onNestedScrollAccepted(View child, View target, int axes) {
        AppMethodBeat.i(9426);
        // The axes are recorded first so getNestedScrollAxes reports them. A vertical scroll then
        // opens with the outer parent, even if horizontal was also accepted.
        parentHelper.onNestedScrollAccepted(child, target, axes);
        startNestedScroll(SCROLL_AXIS_VERTICAL);
        AppMethodBeat.o(9426);
    }

    @Override // NestedScrollingParent
    public void onStopNestedScroll(View target) {
        AppMethodBeat.i(9427);
        // Clears the recorded axes and ends the outer nested scroll, mirroring
        // onNestedScrollAccepted.
        parentHelper.onStopNestedScroll(target);
        stopNestedScroll();
        AppMethodBeat.o(9427);
    }

    @Override // NestedScrollingParent
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        AppMethodBeat.i(9428);
        // Passes the child's consumed and unconsumed deltas up unchanged; the dispatch result is
        // discarded.
        dispatchNestedScroll(dxConsumed,  dyConsumed,  dxUnconsumed,  dyUnconsumed,  null);
        AppMethodBeat.o(9428);
    }

    @Override // NestedScrollingParent
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        AppMethodBeat.i(9429);
        // The outer parent fills the child's own consumed array, so whatever it takes is removed
        // from the child's scroll.
        dispatchNestedPreScroll(dx,  dy,  consumed,  null);
        AppMethodBeat.o(9429);
    }

    @Override // NestedScrollingParent
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        AppMethodBeat.i(9430);
        // The fling result comes from the outer parent and is false when there is none.
        boolean flag = dispatchNestedFling(velocityX, velocityY, consumed);
        AppMethodBeat.o(9430);
        return flag;
    }

    @Override // NestedScrollingParent
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        AppMethodBeat.i(9431);
        boolean flag = dispatchNestedPreFling(velocityX, velocityY);
        AppMethodBeat.o(9431);
        return flag;
    }

    @Override // NestedScrollingParent
    public int getNestedScrollAxes() {
        // Reports the axes stored by onNestedScrollAccepted, or none after onStopNestedScroll.
        return parentHelper.getNestedScrollAxes();
    }
}
