/*
 * Tracks a ListView's scroll position and state and passes the state on to its LazyAdapter. Each
 * constructor registers the view as its own scroll listener. onScroll copies the visible range
 * into public fields. onScrollStateChanged writes the state into the adapter and clears its
 * pending flag on the first touch scroll. setAdapter is the only place adapter is assigned, so it
 * must run before any scroll state change arrives.
 */
package sg.bigo.cupid.featureim.timeline.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class LazyListView extends ListView implements AbsListView.OnScrollListener {
    public int firstVisibleItem;
    public int visibleItemCount;

    public LazyListView(Context context) {
        super(context);
        AppMethodBeat.i(40881);
        // A ListView holds one scroll listener, so a later setOnScrollListener call replaces this
        // one and these updates stop.
        setOnScrollListener(this);
        AppMethodBeat.o(40881);
    }

    public LazyListView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        AppMethodBeat.i(40882);
        setOnScrollListener(this);
        AppMethodBeat.o(40882);
    }

    public LazyListView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        AppMethodBeat.i(40883);
        setOnScrollListener(this);
        AppMethodBeat.o(40883);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // The first touch scroll after an adapter is set clears the pending flag.
        if (this.adapter.pending && scrollState == 1) {
            this.adapter.pending = false;
        }
        this.adapter.scrollState = scrollState;
    }

    public LazyAdapter adapter;

    @Override
    public void setAdapter(ListAdapter listAdapter) {
        AppMethodBeat.i(40884);
        // A null adapter also fails this check and throws.
        if (listAdapter instanceof LazyAdapter) {
            this.adapter = (LazyAdapter) listAdapter;
            // Pending is set again on every call, so a replaced or reattached adapter waits for a
            // fresh touch scroll.
            this.adapter.pending = true;
            super.setAdapter(listAdapter);
            AppMethodBeat.o(40884);
            return;
        }
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("The adapter must be LazyAdapter");
        AppMethodBeat.o(40884);
        throw illegalArgumentException;
    }
}
