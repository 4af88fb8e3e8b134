/*
 * Shows a pull-to-refresh list of friend rooms and connects it to a view model that subclasses
 * choose through getViewModelClz. Refresh and load-more gestures check the connection, then ask
 * the IDateData service for a page using the view model's list type, offset and ignored uids, and
 * pass callbacks that the view model builds. Results come back through the view model's live data:
 * a full list replaces the adapter's rows, an appended list is added at the end, and an error code
 * shows a toast and possibly an empty-state view. Every live-data update first ends any running
 * refresh or load-more animation.
 */
package sg.bigo.cupid.featuremainpage.date.friendroom.base

import android.content.res.Resources
import android.graphics.Rect
import android.view.View
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.android.synthetic.main.mainpage_fragment_seven_room_list.*
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.date.adapter.FriendRoomListAdapter
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.servicemainpageapi.datelist.IDateData
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import sg.bigo.cupid.ui.BaseLazyFragment
import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout
import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.cupid.widget.smartrefresh.listener.OnRefreshListener
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * Base fragment for friend room lists
 */
abstract class BaseFriendRoomListFragment<VM : BaseFriendRoomListViewModel> : BaseLazyFragment() {

    /**
     * Typed as the base view model rather than VM. It stays null until onViewCreatedLazy, so every
     * listener and observer checks it before use.
     */
    private var viewModel: BaseFriendRoomListViewModel? = null
    private var adapter: FriendRoomListAdapter? = null

    override fun getContentViewId(): Int {
        return R.layout.mainpage_fragment_seven_room_list
    }

    override fun onViewCreatedLazy() {
        // The view model and adapter are created here instead of in a constructor, so nothing in
        // this class can use them before the lazy view setup has run.
        viewModel = ViewModelHelper.getViewModel(this, getViewModelClz())
        adapter = FriendRoomListAdapter(context!!)
        // 刷新
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Every exit path calls AppMethodBeat.o with the same id passed to i here,
                // including the early returns.
                AppMethodBeat.i(37017)
                // The refresh is reported before the connection check, so it is counted even when
                // no request is sent.
                reportListRefreshEvent()
                if (YYGlobals.isBound() && LinkdHelper.isConnected()) {
                    viewModel ?: run {
                        AppMethodBeat.o(37017)
                        return
                    }

                    // A refresh starts again from offset zero with no ignored uids. Without this
                    // reset, a refresh after paging would fetch a later page and skip rooms.
                    viewModel?.mOffset = 0
                    viewModel?.mIgnoreUids?.clear()
                    ServiceLocator.getInstance(ToBMediaApi::class.java).preConnectLbs()
                    // toMutableList passes a copy, so the request holds a snapshot of the ignored
                    // uids that later changes to the view model's set do not affect.
                    ServiceLocator.getInstance(IDateData::class.java)
                        .pullRoomList(
                            viewModel!!.getRoomListType(),
                            viewModel!!.mOffset,
                            viewModel!!.mIgnoreUids.toMutableList(),
                            refreshCallback(viewModel)
                        )
                } else if (!LinkdHelper.isConnected()) {
                    // With no request sent, the spinner is stopped here. Otherwise it would keep
                    // spinning, because only the live-data observers end it.
                    endRefresh()
                    AppMethodBeat.o(37017)
                    return
                } else if (!YYGlobals.isBound()) {
                    endRefresh()
                }
                AppMethodBeat.o(37017)
            }
        })
        // Load-more starts disabled, so this listener runs only after something enables it again.
        refresh_layout.setEnableLoadMore(false)
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                AppMethodBeat.i(37018)
                if (YYGlobals.isBound() && LinkdHelper.isConnected()) {
                    viewModel ?: run {
                        AppMethodBeat.o(37018)
                        return
                    }

                    // Unlike refresh, the offset and ignored uids are not reset here, so the next
                    // page continues from the view model's current state.
                    ServiceLocator.getInstance(IDateData::class.java)
                        .pullRoomList(
                            viewModel!!.getRoomListType(),
                            viewModel!!.mOffset,
                            viewModel!!.mIgnoreUids.toMutableList(),
                            loadMoreCallback(viewModel)
                        )
                } else if (LinkdHelper.isDisconnected()) {
                    endRefresh()
                    AppMethodBeat.o(37018)
                    return
                } else if (!YYGlobals.isBound()) {
                    endRefresh()
                }
                AppMethodBeat.o(37018)
            }
        })
        // Recycler View
        recycler_view.layoutManager =
            LinearLayoutManager(context)
        recycler_view.addItemDecoration(SpaceItemDecoration())
        recycler_view.adapter = adapter
        // A positive value starts a refresh from code. That refresh runs the same
        // OnRefreshListener as a manual pull.
        viewModel?.showRefresh?.observe(
            this,
            Observer<Int> {
                AppMethodBeat.i(37013)
                if (it > 0) {
                    refresh_layout.autoRefresh(0, 0, 0f, false)
                }
                AppMethodBeat.o(37013)

            })
        // A full list replaces every row. After that, an empty adapter shows the no-data icon and
        // text, and any other size hides the empty view.
        viewModel?.mSafeLiveSevenRoomListData?.observe(
            this,
            Observer<List<RoomInfo>> { list ->
                AppMethodBeat.i(37014)
                endRefresh()
                adapter?.let {
                    list?.let {
                        // set data and refresh
                        adapter?.let { adapter ->
                            adapter.friendRoomList.clear()
                            adapter.friendRoomList.addAll(list)
                            adapter.notifyDataSetChanged()
                        }
                    }
                }
                // If the adapter is null, itemCount is null, which is not equal to 0, so the else
                // branch hides the empty view.
                if (adapter?.itemCount == 0) {
                    none_content_layout.visibility = View.VISIBLE
                    error_status_iv.setImageResource(R.drawable.common_none_data_icon)
                    error_status_tv.setText(R.string.mainpage_error_tip_roomlist_none)
                } else {
                    none_content_layout.visibility = View.GONE
                }
                AppMethodBeat.o(37014)

            })
        // An empty appended list means nothing more was loaded. It shows a failure toast and
        // leaves the existing rows unchanged.
        viewModel?.mSafeLiveAddSevenRoomListData?.observe(
            this,
            Observer<List<RoomInfo>> { list ->
                AppMethodBeat.i(37015)
                endRefresh()
                if (list.isEmpty()) {
                    ToastUtils.show(ResourceUtils.getString(R.string.mainpage_error_tip_roomlist_fail))
                }
                adapter?.let {
                    // This is the index of the first appended row. For example, with 5
                    // rows and 3 new ones, the range inserted starts at 5 with a count of 3.
                    val lastTempPostion = it.friendRoomList.size
                    list?.let {
                        if (list.size != 0) {
                            // update data
                            adapter?.let { adapter ->
                                adapter.friendRoomList.addAll(list)
                                adapter.notifyItemRangeInserted(lastTempPostion, list.size)
                            }
                        }
                    }
                }

                // This only toggles visibility. The icon and text stay as the last branch that set
                // them left them.
                if (adapter?.itemCount == 0) {
                    none_content_layout.visibility = View.VISIBLE
                } else {
                    none_content_layout.visibility = View.GONE
                }
                AppMethodBeat.o(37015)
            })

        // Data Error display
        viewModel?.mSafeLiveErrorCode?.observe(
            this,
            Observer<Int> { errorCode ->
                AppMethodBeat.i(37016)
                // endRefresh runs only for a non-null code, so a null value leaves any running
                // animation as it is.
                errorCode?.let {
                    endRefresh()
                    // -1: network failure, -2: user info failure
                    when (it) {
                        -1 -> {
                            adapter?.let {
                                // A network failure shows the full-screen error only when there
                                // are no rows. With rows, only the toast is shown and the stale
                                // list stays.
                                if (adapter?.itemCount == 0) {
                                    none_content_layout.visibility = View.VISIBLE
                                    error_status_iv.setImageResource(R.drawable.common_none_network_icon)
                                    error_status_tv.setText(R.string.mainpage_fragment_date_fail)
                                }
                            }
                            ToastUtils.show(R.string.mainpage_error_tip_network_timeout, Toast.LENGTH_SHORT)
                        }
                        -2 -> {
                            ToastUtils.show(R.string.mainpage_error_tip_userinfo_fail, Toast.LENGTH_SHORT)
                        }
                        else -> {
                            ToastUtils.show(R.string.mainpage_error_tip_service_fail, Toast.LENGTH_SHORT)
                        }
                    }
                }
                AppMethodBeat.o(37016)
            })
    }

    /**
     * Returns the class that ViewModelHelper uses to get the view model for this fragment.
     */
    abstract fun getViewModelClz(): Class<VM>

    abstract fun reportListRefreshEvent()

    /**
     * Each time the fragment becomes visible, it asks the view model for a refresh and reports an
     * exposure. The view references use safe calls here because this can run when the synthetic
     * views are null.
     */
    override fun onVisibleLazy() {
        viewModel?.requestRefresh()
        reportListExposedEvent()

        adapter?.apply {
            // Shows the network error state only when the list is empty and the connection is down
            // or unbound. The empty view is not hidden in any other case.
            if (itemCount == 0 && (LinkdHelper.isDisconnected() || !YYGlobals.isBound())) {
                none_content_layout?.visibility = View.VISIBLE
                error_status_iv?.setImageResource(R.drawable.common_none_network_icon)
                error_status_tv?.setText(R.string.mainpage_fragment_date_fail)
            }
        }
    }

    abstract fun reportListExposedEvent()

    /**
     * Both are finished because callers do not track whether a refresh or a load-more is running.
     */
    private fun endRefresh() {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }

    private inner class SpaceItemDecoration : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            AppMethodBeat.i(37012)
            // The float density is truncated before it is multiplied, so a density of 2.75 gives 2
            // * 10 = 20 px rather than 27. It uses system display metrics, and every row,
            // including the first, gets this top gap.
            outRect.top = Resources.getSystem().getDisplayMetrics().density.toInt() * 10
            AppMethodBeat.o(37012)
        }
    }
}
