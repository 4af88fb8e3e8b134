package sg.bigo.cupid.featureroom.cupidroom.recommend

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featureroom.R
import sg.bigo.cupid.featureroom.base.BaseRoomBottomDialog
import sg.bigo.cupid.servicemainpageapi.datelist.IDateData
import sg.bigo.cupid.util.NetworkCheckUtil
import sg.bigo.cupid.widget.smartrefresh.SmartRefreshLayout
import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout
import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.cupid.widget.smartrefresh.listener.OnRefreshListener
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The rooms recommended to the room's audience (the recommend entry opens it): pulled over the long
 * connection, refreshed when pulled down and a page more at the list's end; a row's tap joins its
 * room.
 */
class RecommendRoomListDialog : BaseRoomBottomDialog() {

    private var linkdConnection: LinkdConnection? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.room_dialog_recommend_room_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linkd = ViewModelHelper.getViewModel(this, LinkdConnection::class.java)
        linkdConnection = linkd
        val listAdapter = RecommendRoomListAdapter(this, requireContext())
        listAdapter.registerHolder(RecommendRoomHolder::class.java, RecommendRoomBean.TYPE)
        view.findViewById<RecyclerView>(R.id.recommend_room_list).layoutManager = LinearLayoutManager(context)
        view.findViewById<RecyclerView>(R.id.recommend_room_list).adapter = listAdapter
        val refreshLayout = view.findViewById<SmartRefreshLayout>(R.id.refresh_layout)
        refreshLayout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(it: RefreshLayout) = refresh()
        })
        refreshLayout.setOnLoadMoreListener(LoadMoreListener())
        linkd.dateListLiveData.observe(viewLifecycleOwner, Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
            // a refresh hands the whole list (it replaces the rows), a load-more only its page
            if (it.size == linkd.roomList.size) listAdapter.setData(it) else listAdapter.addData(it)
        })
        linkd.rescodeLiveData.observe(viewLifecycleOwner, Observer {
            refreshLayout.finishRefresh()
            refreshLayout.finishLoadMore()
        })
        refresh()
    }

    /** Pulls the first page again; its rooms replace the list. */
    private fun refresh() {
        val linkd = linkdConnection ?: return
        ServiceLocator.getInstance(IDateData::class.java)?.pullRoomList(0, 0L, ArrayList(), RoomListLoadCallback(linkd))
    }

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
                    // Requests the page after offset and passes a new mutable list holding
                    // the owners of the rooms already loaded.
                    dateData.pullRoomList(0, linkd.offset, linkd.loadedRooms().toMutableList(), RoomListRefreshCallback(linkd))
                }
            } else {
                // No network: stop the load-more indicator right away
                requireView().findViewById<SmartRefreshLayout>(R.id.refresh_layout).finishLoadMore()
            }
            AppMethodBeat.o(39434)
        }
    }
}
