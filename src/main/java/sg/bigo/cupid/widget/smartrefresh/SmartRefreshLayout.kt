/*
 * Pull-to-refresh comes from SwipeRefreshLayout; load-more comes from a scroll listener attached
 * to any RecyclerView added directly as a child. enableLoadMore, noMoreData and loadingMore gate
 * load-more. loadingMore is set when a load starts and cleared only by finishLoadMore, so the
 * listener must call finishLoadMore after each load or no later load fires. finishRefresh hides
 * the spinner.
 */
package sg.bigo.cupid.widget.smartrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout
import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.cupid.widget.smartrefresh.listener.OnRefreshListener as OnPullRefreshListener

/**
 * The frame of a list that refreshes when pulled down and loads more once scrolled to its end
 * (while load-more is enabled and more data is left).
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs), RefreshLayout {

    private var refreshListener: OnPullRefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableLoadMore = true
    private var noMoreData = false
    private var loadingMore = false

    private val endWatcher = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Fires when scrolling down (dy > 0) leaves the list unable to scroll further down;
            // loadingMore keeps it to one load at a time.
            if (dy > 0 && !recyclerView.canScrollVertically(1) && enableLoadMore && !noMoreData && !loadingMore) {
                loadingMore = true
                loadMoreListener?.onLoadMore(this@SmartRefreshLayout)
            }
        }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RecyclerView)?.addOnScrollListener(endWatcher)
    }

    fun setOnRefreshListener(listener: OnPullRefreshListener) {
        refreshListener = listener
        // Wraps the listener so it receives this layout as its RefreshLayout, through which it can
        // call finishRefresh.
        super.setOnRefreshListener(SwipeRefreshLayout.OnRefreshListener { listener.onRefresh(this) })
    }

    fun setOnLoadMoreListener(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    override fun finishRefresh() {
        isRefreshing = false
    }

    override fun finishLoadMore() {
        loadingMore = false
    }

    override fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    override fun setNoMoreData(noMoreData: Boolean) {
        this.noMoreData = noMoreData
    }

    override fun autoRefresh(delayed: Int, duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        // An already visible refresh is not started again, and the call reports false.
        if (isRefreshing) {
            return false
        }
        // After delayed ms the spinner shows; with animationOnly true the refresh listener is not
        // called, so only the spinner appears.
        postDelayed({
            isRefreshing = true
            if (!animationOnly) {
                refreshListener?.onRefresh(this)
            }
        }, delayed.toLong())
        return true
    }
}
