package sg.bigo.cupid.featureim.timeline.view.widget;

import android.widget.BaseAdapter;

/**
 * This must be subclassed, because LazyListView.setAdapter rejects every other adapter type.
 */
public abstract class LazyAdapter extends BaseAdapter {
    // Set when attached to a LazyListView, cleared on the first touch scroll.
    boolean pending;
    // Last scroll state reported by the owning LazyListView.
    int scrollState;
}
