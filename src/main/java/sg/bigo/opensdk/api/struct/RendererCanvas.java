/*
 * Marks a region inside a BigoRendererView without painting anything: draw is empty, layout
 * changes are reported through Callback, and attaching outside a BigoRendererView throws. Canvases
 * compare by their position in the view tree below that shared ancestor, so sorting them follows
 * child order at the first point where their paths split.
 */
package sg.bigo.opensdk.api.struct;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RendererCanvas extends View implements Comparable<RendererCanvas> {
    /**
     * Set before calling super on attach and on detach, and read by compareTo to decide whether
     * two canvases can be ordered.
     */
    private boolean mAttached;

    public interface Callback {
        void onInvalidate();
    }

    private Callback mCallback;

    public RendererCanvas(Context context) {
        this(context, null);
    }

    public RendererCanvas(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RendererCanvas(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    public boolean isAttached() {
        return mAttached;
    }

    /**
     * NOT really draw anything here
     */
    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        AppMethodBeat.i(28207);
        super.onLayout(changed, l, t, r, b);
        // The callback fires only when the bounds changed in this layout pass, not on every
        // layout.
        Callback callback = mCallback;
        if (changed && callback != null) {
            callback.onInvalidate();
        }
        AppMethodBeat.o(28207);
    }

    @Override
    protected void onAttachedToWindow() {
        AppMethodBeat.i(28208);
        mAttached = true;
        super.onAttachedToWindow();
        // Edit mode skips the ancestor check, so layout previews in design tools don't throw when
        // the canvas is shown alone.
        if (!isInEditMode()) {
            checkAttachToRendererView();
        }
        AppMethodBeat.o(28208);
    }

    @Override
    protected void onDetachedFromWindow() {
        AppMethodBeat.i(28209);
        mAttached = false;
        super.onDetachedFromWindow();
        AppMethodBeat.o(28209);
    }

    private void checkAttachToRendererView() {
        AppMethodBeat.i(28210);
        // Walks every ancestor, not just the direct parent, so nested layouts between the canvas
        // and BigoRendererView are allowed.
        for (ViewParent parent = getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof BigoRendererView) {
                AppMethodBeat.o(28210);
                return;
            }
        }
        IllegalStateException e = new IllegalStateException("BigoCanvas must within BigoRendererView for render correctly");
        AppMethodBeat.o(28210);
        throw e;
    }

    @Override
    public int compareTo(RendererCanvas canvas) {
        AppMethodBeat.i(28211);
        // Returns 0, treating the canvases as equal, when the other is null or the same object, or
        // when either one is detached.
        if (canvas == null || canvas == this || !canvas.isAttached() || !isAttached()) {
            AppMethodBeat.o(28211);
            return 0;
        }
        List<View> lViews = getViewPath(this);
        List<View> rViews = getViewPath(canvas);
        // at least both must share the same root, else can't compare
        if (lViews.size() < 2 || rViews.size() < 2 || lViews.get(0) != rViews.get(0)) {
            AppMethodBeat.o(28211);
            return 0;
        }

        int minPathSize = Math.min(lViews.size(), rViews.size());
        ViewGroup parentView = (ViewGroup) lViews.get(0);
        // Example: root R has children A at index 0 and B at index 2, with canvas X under A and Y
        // under B. The paths [R,A,X] and [R,B,Y] differ at i=1, so the result is 0-2=-2 and X
        // sorts before Y. Matching entries become the parent used for the next indexOfChild
        // lookup.
        for (int i = 1; i < minPathSize; i++) {
            View lView = lViews.get(i);
            View rView = rViews.get(i);
            if (lView != rView) {
                int lIndex = parentView.indexOfChild(lView);
                int rIndex = parentView.indexOfChild(rView);
                int result = lIndex - rIndex;
                AppMethodBeat.o(28211);
                return result;
            }
            parentView = (ViewGroup) lView;
        }
        AppMethodBeat.o(28211);
        return 0;
    }

    private List<View> getViewPath(RendererCanvas rendererCanvas) {
        AppMethodBeat.i(28212);
        List<View> result = new ArrayList<>();
        View canvas = rendererCanvas;
        // Collects the canvas and its ancestors upward until a BigoRendererView; the reverse then
        // puts that view at index 0 and the canvas last.
        while (!(canvas instanceof BigoRendererView)) {
            result.add(canvas);
            // This return skips the reverse, so index 0 is the canvas itself, and compareTo's
            // shared-root check then yields 0.
            if (!(canvas.getParent() instanceof ViewGroup)) {
                // no BigoRendererView above: return the path as collected
                AppMethodBeat.o(28212);
                return result;
            }
            canvas = (ViewGroup) canvas.getParent();
        }
        result.add(canvas);
        Collections.reverse(result);
        AppMethodBeat.o(28212);
        return result;
    }

}
