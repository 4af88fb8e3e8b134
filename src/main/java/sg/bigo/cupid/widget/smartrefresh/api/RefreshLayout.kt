package sg.bigo.cupid.widget.smartrefresh.api

/**
 * A list's refresh frame, as its listeners see it: the pull to refresh and the load of more at the
 * list's end.
 */
interface RefreshLayout {

    fun finishRefresh()

    fun finishLoadMore()

    fun setEnableLoadMore(enabled: Boolean)

    fun setNoMoreData(noMoreData: Boolean)

    /** Shows the refresh after delayed ms and, unless animationOnly, tells the refresh listener. */
    fun autoRefresh(delayed: Int, duration: Int, dragRate: Float, animationOnly: Boolean): Boolean
}
