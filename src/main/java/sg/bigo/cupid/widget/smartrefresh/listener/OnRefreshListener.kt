package sg.bigo.cupid.widget.smartrefresh.listener

import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout

/** Told when the list is pulled down to refresh. */
fun interface OnRefreshListener {
    fun onRefresh(refreshLayout: RefreshLayout)
}
