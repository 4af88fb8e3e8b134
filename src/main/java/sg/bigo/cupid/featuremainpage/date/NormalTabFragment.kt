package sg.bigo.cupid.featuremainpage.date

import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.android.synthetic.main.mainpage_fragment_seven_room_list.*
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.date.adapter.DateListAdapter
import sg.bigo.cupid.featuremainpage.date.viewmodel.DateListViewModel
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.ui.BaseLazyFragment
import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout
import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.cupid.widget.smartrefresh.listener.OnRefreshListener

/**
 * The date tab's first page: the date rooms, a page at a time (DateListViewModel); a pull
 * refreshes, the end of the list loads more, and a tap on a room joins it (DateListAdapter).
 */
class NormalTabFragment : BaseLazyFragment() {
    private lateinit var viewModel: DateListViewModel
    private lateinit var adapter: DateListAdapter

    override fun getContentViewId(): Int = R.layout.mainpage_fragment_seven_room_list

    override fun onViewCreatedLazy() {
        viewModel = ViewModelHelper.getViewModel(this, DateListViewModel::class.java)
        adapter = DateListAdapter(context)
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (YYGlobals.isBound() && LinkdHelper.isConnected()) viewModel.refreshDateListData() else endRefresh()
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (YYGlobals.isBound() && LinkdHelper.isConnected()) viewModel.getDateListData() else endRefresh()
            }
        })
        viewModel.showRefresh.observe(this, Observer {
            if (it > 0) {
                refresh_layout.autoRefresh(0, 0, 0f, false)
            }
        })
        viewModel.mSafeLiveDateListData.observe(this, Observer { list ->
            endRefresh()
            adapter.mSex = viewModel.mSex
            adapter.setData(list)
            showNone(R.drawable.common_none_data_icon, R.string.mainpage_error_tip_roomlist_none)
        })
        viewModel.mSafeLiveAddDateListData.observe(this, Observer { list ->
            endRefresh()
            adapter.addData(list)
        })
        viewModel.mSafeLiveErrorCode.observe(this, Observer { errorCode ->
            endRefresh()
            showError(errorCode)
        })
    }

    override fun onVisibleLazy() {
        viewModel.requestRefresh()
    }

    private fun endRefresh() {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }

    /** With no rows, the picture and text of why; with rows, the list. */
    private fun showNone(icon: Int, text: Int) {
        if (adapter.itemCount == 0) {
            none_content_layout.visibility = View.VISIBLE
            error_status_iv.setImageResource(icon)
            error_status_tv.setText(text)
        } else {
            none_content_layout.visibility = View.GONE
        }
    }

    /** -1: the network failed, -2: the user's own info did not come; else the server's code. */
    private fun showError(errorCode: Int) {
        when (errorCode) {
            -1 -> {
                showNone(R.drawable.common_none_network_icon, R.string.mainpage_fragment_date_fail)
                ToastUtils.show(R.string.mainpage_error_tip_network_timeout, 0)
            }
            -2 -> ToastUtils.show(R.string.mainpage_error_tip_userinfo_fail, 0)
            else -> ToastUtils.show(R.string.mainpage_error_tip_service_fail, 0)
        }
    }
}
