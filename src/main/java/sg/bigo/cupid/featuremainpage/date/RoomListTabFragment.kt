package sg.bigo.cupid.featuremainpage.date

import android.view.View
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.mainpage_fragment_seven_room_list.*
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.proto.YYGlobals
import sg.bigo.cupid.proto.linkd.LinkdHelper
import sg.bigo.cupid.ui.BaseLazyFragment
import sg.bigo.cupid.widget.smartrefresh.api.RefreshLayout
import sg.bigo.cupid.widget.smartrefresh.listener.OnLoadMoreListener
import sg.bigo.cupid.widget.smartrefresh.listener.OnRefreshListener
import sg.bigo.cupid.widget.tab.vm.BaseMainListViewModel

/**
 * A room list of the date tab, a page at a time: a pull refreshes and the end of the list loads
 * more while the long connection stands; an empty list or a failure shows why.
 */
abstract class RoomListTabFragment<VM : BaseMainListViewModel> : BaseLazyFragment() {
    protected lateinit var viewModel: VM

    override fun getContentViewId(): Int = R.layout.mainpage_fragment_seven_room_list

    protected abstract fun refresh()

    protected abstract fun loadMore()

    /** Lays the list with its adapter, its pull and its end, the refresh the model asks for and the failures it tells. */
    protected fun initList(adapter: RecyclerView.Adapter<*>, errorCode: LiveData<Int>) {
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                if (YYGlobals.isBound() && LinkdHelper.isConnected()) refresh() else endRefresh()
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (YYGlobals.isBound() && LinkdHelper.isConnected()) loadMore() else endRefresh()
            }
        })
        viewModel.showRefresh.observe(this, Observer {
            if (it > 0) {
                refresh_layout.autoRefresh(0, 0, 0f, false)
            }
        })
        errorCode.observe(this, Observer { code ->
            endRefresh()
            showError(code)
        })
    }

    override fun onVisibleLazy() {
        viewModel.requestRefresh()
    }

    protected fun endRefresh() {
        refresh_layout.finishRefresh()
        refresh_layout.finishLoadMore()
    }

    /** With no rows, the picture and text of why; with rows, the list. */
    protected fun showNone(icon: Int, text: Int) {
        if ((recycler_view.adapter?.itemCount ?: 0) == 0) {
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
                ToastUtils.show(R.string.mainpage_error_tip_network_timeout, Toast.LENGTH_SHORT)
            }
            -2 -> ToastUtils.show(R.string.mainpage_error_tip_userinfo_fail, Toast.LENGTH_SHORT)
            else -> ToastUtils.show(R.string.mainpage_error_tip_service_fail, Toast.LENGTH_SHORT)
        }
    }
}
