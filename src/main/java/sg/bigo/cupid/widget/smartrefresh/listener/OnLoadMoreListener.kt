package sg.bigo.cupid.widget.smartrefresh.listener

import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout

/** Told when the list is scrolled to its end and more may be loaded. */
fun interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}
