package sg.bigo.cupid.featuremainpage.date

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.mainpage_fragment_seven_room_list.*
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.date.adapter.ExclusiveListAdapter
import sg.bigo.cupid.featuremainpage.date.viewmodel.ExclusiveListViewModel
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.ui.BaseLazyFragment
import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout
import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.cupid.widget.smartrefresh.listener.OnRefreshListener

/**
 * The date tab's exclusive (secret) rooms, a page at a time (ExclusiveListViewModel); a pull
 * refreshes, the end of the list loads more, and a tap on a room opens the application to join it
 * (ExclusiveListAdapter).
 */
class ExclusiveListFragment : BaseLazyFragment() {
    private lateinit var viewModel: ExclusiveListViewModel
    private val adapter = ExclusiveListAdapter()

    override fun getContentViewId(): Int = R.layout.mainpage_fragment_seven_room_list

    override fun onViewCreatedLazy() {
        viewModel = ViewModelHelper.getViewModel(this, ExclusiveListViewModel::class.java)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (YYGlobals.isBound() && LinkdHelper.isConnected()) viewModel.refreshExclusiveListData() else endRefresh()
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (YYGlobals.isBound() && LinkdHelper.isConnected()) viewModel.getExclusiveListData() else endRefresh()
            }
        })
        viewModel.showRefresh.observe(this, Observer {
            if (it > 0) {
                refresh_layout.autoRefresh(0, 0, 0f, false)
            }
        })
        viewModel.mSafeLiveExclusiveListData.observe(this, Observer { list ->
            endRefresh()
            adapter.sex = viewModel.mSex
            adapter.rooms = ArrayList(list)
            adapter.notifyDataSetChanged()
            showNone(R.drawable.common_none_data_icon, R.string.mainpage_error_tip_roomlist_none)
        })
        viewModel.mSafeLiveAddExclusiveListData.observe(this, Observer { list ->
            endRefresh()
            val start = adapter.rooms.size
            adapter.rooms.addAll(list)
            adapter.notifyItemRangeInserted(start, list.size)
        })
        viewModel.mSafeLiveErrorCode.observe(this, Observer { errorCode ->
            endRefresh()
            when (errorCode) {
                -1 -> {
                    showNone(R.drawable.common_none_network_icon, R.string.mainpage_fragment_date_fail)
                    ToastUtils.show(R.string.mainpage_error_tip_network_timeout, 0)
                }
                -2 -> ToastUtils.show(R.string.mainpage_error_tip_userinfo_fail, 0)
                else -> ToastUtils.show(R.string.mainpage_error_tip_service_fail, 0)
            }
        })
    }

    override fun onVisibleLazy() {
        viewModel.requestRefresh()
    }

    private fun endRefresh() {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }

    private fun showNone(icon: Int, text: Int) {
        if (adapter.itemCount == 0) {
            none_content_layout.visibility = View.VISIBLE
            error_status_iv.setImageResource(icon)
            error_status_tv.setText(text)
        } else {
            none_content_layout.visibility = View.GONE
        }
    }
}
