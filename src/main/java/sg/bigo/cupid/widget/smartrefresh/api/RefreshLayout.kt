package sg.bigo.cupid.widget.smartrefresh.api

import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.cupid.widget.smartrefresh.listener.OnRefreshListener

/** A list that refreshes on a pull down and loads more at its end, as its listeners do the work. */
interface RefreshLayout {
    fun setOnRefreshListener(listener: OnRefreshListener): RefreshLayout

    fun setOnLoadMoreListener(listener: OnLoadMoreListener): RefreshLayout

    fun setEnableLoadMore(enabled: Boolean): RefreshLayout

    /** With no more data, the end of the list loads nothing. */
    fun setNoMoreData(noMoreData: Boolean): RefreshLayout

    /** Shows the refresh after delayed ms and, unless animationOnly, tells the refresh listener. */
    fun autoRefresh(delayed: Int, duration: Int, dragRate: Float, animationOnly: Boolean): Boolean

    fun finishRefresh(): RefreshLayout

    fun finishLoadMore(): RefreshLayout
}
