package sg.bigo.cupid.widget.smartrefresh

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout
import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.cupid.widget.smartrefresh.listener.OnRefreshListener as RefreshListener

/**
 * The lists' refresh layout: a pull down on its list refreshes (the refresh listener), and a list
 * scrolled to its end loads more (the load-more listener, once it is set and loading more is
 * enabled, until the load is finished; not while refreshing or with no more data).
 */
class SmartRefreshLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SwipeRefreshLayout(context, attrs), RefreshLayout {

    private var refreshListener: RefreshListener? = null
    private var loadMoreListener: OnLoadMoreListener? = null
    private var enableLoadMore = true
    private var noMoreData = false
    private var loadingMore = false

    init {
        super.setOnRefreshListener { refreshListener?.onRefresh(this) }
    }

    override fun onViewAdded(child: View) {
        super.onViewAdded(child)
        (child as? RecyclerView)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!recyclerView.canScrollVertically(1)) {
                    loadMore()
                }
            }
        })
    }

    private fun loadMore() {
        val listener = loadMoreListener ?: return
        if (!enableLoadMore || noMoreData || loadingMore || isRefreshing) {
            return
        }
        loadingMore = true
        listener.onLoadMore(this)
    }

    override fun setOnRefreshListener(listener: RefreshListener): RefreshLayout {
        refreshListener = listener
        return this
    }

    override fun setOnLoadMoreListener(listener: OnLoadMoreListener): RefreshLayout {
        loadMoreListener = listener
        return this
    }

    override fun setEnableLoadMore(enabled: Boolean): RefreshLayout {
        enableLoadMore = enabled
        return this
    }

    override fun setNoMoreData(noMoreData: Boolean): RefreshLayout {
        this.noMoreData = noMoreData
        return this
    }

    override fun autoRefresh(delayed: Int, duration: Int, dragRate: Float, animationOnly: Boolean): Boolean {
        if (isRefreshing) {
            return false
        }
        postDelayed({
            isRefreshing = true
            if (!animationOnly) {
                refreshListener?.onRefresh(this)
            }
        }, delayed.toLong())
        return true
    }

    override fun finishRefresh(): RefreshLayout {
        isRefreshing = false
        return this
    }

    override fun finishLoadMore(): RefreshLayout {
        loadingMore = false
        return this
    }
}
