package sg.bigo.cupid.widget.smartrefresh.listener

import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout

interface OnLoadMoreListener {
    fun onLoadMore(refreshLayout: RefreshLayout)
}
