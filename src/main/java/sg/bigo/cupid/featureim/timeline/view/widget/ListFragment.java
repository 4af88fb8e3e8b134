/*
 * Builds a fragment view from a pull-to-refresh layout filled by a RecyclerView, and lets an
 * optional gesture detector watch its touches. onCreateView creates both views, installs an inner
 * touch listener on the layout, and returns the layout as the fragment's root. The layout's
 * onInterceptTouchEvent hands each event to that listener before its normal handling.
 * canChildScrollUp reads recyclerView to decide whether a downward pull may start a refresh.
 * gestureDetector is read on each touch, so it can be assigned after the view exists.
 */
package sg.bigo.cupid.featureim.timeline.view.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.cupid.ui.BaseFragment;

public class ListFragment extends BaseFragment {
    public GestureDetector gestureDetector;
    public RecyclerView recyclerView;
    public ListFragmentSwipeRefreshLayout swipeRefreshLayout;

    interface TouchListener extends View.OnTouchListener {
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        AppMethodBeat.i(40889);
        this.swipeRefreshLayout = new ListFragmentSwipeRefreshLayout(getContext());
        this.recyclerView = new RecyclerView(getContext());
        // -1 is MATCH_PARENT for both width and height, so the list fills the layout.
        this.swipeRefreshLayout.addView(this.recyclerView, -1, -1);
        // Forward intercepted touch events to the optional gesture detector.
        this.swipeRefreshLayout.touchListener = new TouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent motionEvent) {
                AppMethodBeat.i(40886);
                if (ListFragment.this.gestureDetector != null) {
                    boolean onTouchEvent = ListFragment.this.gestureDetector.onTouchEvent(motionEvent);
                    AppMethodBeat.o(40886);
                    return onTouchEvent;
                }
                AppMethodBeat.o(40886);
                // With no detector set, the event is reported as unhandled.
                return false;
            }
        };
        ListFragmentSwipeRefreshLayout listFragmentSwipeRefreshLayout = this.swipeRefreshLayout;
        AppMethodBeat.o(40889);
        return listFragmentSwipeRefreshLayout;
    }

    public class ListFragmentSwipeRefreshLayout extends SwipeRefreshLayout {
        private TouchListener touchListener;

        public ListFragmentSwipeRefreshLayout(Context context) {
            super(context);
        }

        @Override
        public final boolean canChildScrollUp() {
            AppMethodBeat.i(40887);
            // A hidden or gone list never blocks the refresh gesture, because returning false here
            // lets the layout start it.
            if (ListFragment.this.recyclerView.getVisibility() == View.VISIBLE) {
                boolean canScrollUp = ViewCompat.canScrollVertically(ListFragment.this.recyclerView, -1);
                AppMethodBeat.o(40887);
                return canScrollUp;
            }
            AppMethodBeat.o(40887);
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
            AppMethodBeat.i(40888);
            if (this.touchListener != null) {
                // The listener's return value is ignored, so the detector only observes events and
                // cannot change whether the layout intercepts them.
                this.touchListener.onTouch(this, motionEvent);
            }
            boolean onInterceptTouchEvent = super.onInterceptTouchEvent(motionEvent);
            AppMethodBeat.o(40888);
            return onInterceptTouchEvent;
        }
    }
}
