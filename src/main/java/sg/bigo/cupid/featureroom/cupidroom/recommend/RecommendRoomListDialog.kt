package sg.bigo.cupid.featureroom.cupidroom.recommend

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.servicemainpageapi.datelist.IDateData
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout
import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.mobile.android.factory.ServiceLocator

class RecommendRoomListDialog  {

    inner class LoadMoreListener : OnLoadMoreListener {
        override fun onLoadMore(refreshLayout: RefreshLayout) {
            AppMethodBeat.i(39434)
            if (NetworkCheckUtil.checkNetwork(context)) {
                val linkd = linkdConnection
                if (linkd != null) {
                    val dateData = ServiceLocator.getInstance(IDateData::class.java) ?: run {
                        // Close the trace opened by AppMethodBeat.i before this early return, so
                        // every i call stays paired with an o.
                        AppMethodBeat.o(39434)
                        return
                    }
                    // Requests the page after nextPageKey and passes a new mutable list holding
                    // the rooms already loaded.
                    dateData.pullRoomList(0, linkd.nextPageKey, linkd.loadedRooms().toMutableList(), LinkdConnectionCallback(linkd))
                }
            } else {
                // No network: stop the load-more indicator right away
                refresh_layout.finishLoadMore()
            }
            AppMethodBeat.o(39434)
        }
    }
}
