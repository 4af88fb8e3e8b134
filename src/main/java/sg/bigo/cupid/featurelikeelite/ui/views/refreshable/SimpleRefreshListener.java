/*
 * Callback base for SimpleRefreshLayout: onRefresh must be implemented, while onLoadMore does
 * nothing unless overridden.
 */
package sg.bigo.cupid.featurelikeelite.ui.views.refreshable;

public abstract class SimpleRefreshListener {
    public void onLoadMore(SimpleRefreshLayout layout) {
    }

    public abstract void onRefresh(SimpleRefreshLayout layout);
}
