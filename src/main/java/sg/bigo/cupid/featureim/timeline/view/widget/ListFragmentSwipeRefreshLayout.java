/*
 * A pull-to-refresh layout that lets one outside touch listener see each event passed to
 * onInterceptTouchEvent before the superclass decides. The listener is set through
 * setOnInterceptTouchEventListener and may be null, in which case no one is told.
 */
package sg.bigo.cupid.featureim.timeline.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {
    private View.OnTouchListener interceptListener;

    public ListFragmentSwipeRefreshLayout(Context context) {
        super(context);
    }

    public ListFragmentSwipeRefreshLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        AppMethodBeat.i(40891);
        if (this.interceptListener != null) {
            // The listener's result is discarded, and only the superclass decides interception.
            this.interceptListener.onTouch(this, motionEvent);
        }
        boolean onInterceptTouchEvent = super.onInterceptTouchEvent(motionEvent);
        AppMethodBeat.o(40891);
        return onInterceptTouchEvent;
    }

    public void setOnInterceptTouchEventListener(View.OnTouchListener onTouchListener) {
        this.interceptListener = onTouchListener;
    }
}
