/*
 * Shows the user's black list in a RecyclerView inside a MaterialRefreshLayout, driven by
 * BlackListModel. The first load and pull-to-refresh call refreshBlackList(true), and load-more
 * calls refreshBlackList(false). Lists arriving on mRefreshResult replace the adapter data, and
 * lists arriving on mLoadMoreResult are appended to it. A null list is treated as having no
 * network and only shows a toast. After each result, the companion helpers stop the spinners,
 * allow load-more only when the model's needRefresh is false, and toggle the no-data view from the
 * adapter's item count.
 */
package sg.bigo.cupid.featuresetting.blacklist

import android.content.Context
import android.os.Bundle
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import sg.bigo.common.ToastUtils
import sg.bigo.common.refresh.MaterialRefreshLayout
import sg.bigo.common.refresh.SimpleRefreshListener
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuresetting.R
import sg.bigo.cupid.featuresetting.widget.CommonTopBar
import sg.bigo.cupid.ui.BaseActivity
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter

class BlackListActivity : BaseActivity(), CommonTopBar.OnBackCallback {
    private var mViewModel: BlackListModel? = null
    private var mAdapter: BaseRecyclerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.setting_activity_black_list)
        // Both observers are registered before the first refreshBlackList call at the end of
        // onCreate.
        this.mViewModel = ViewModelHelper.getViewModel(this as androidx.fragment.app.FragmentActivity, BlackListModel::class.java)
        val viewModel: BlackListModel? = this.mViewModel
        if (viewModel != null) {
            viewModel.mRefreshResult?.observe(this, SetDataObserver())
        }

        val appendModel: BlackListModel? = this.mViewModel
        if (appendModel != null) {
            appendModel.mLoadMoreResult?.observe(this, AppendDataObserver())
        }

        this.findViewById<CommonTopBar>(R.id.cl_top_bar).backCallback = this
        this.mAdapter = BaseRecyclerAdapter((this as Context))
        if (this.mAdapter != null) {
            // Rows with view id BLACK_LIST_ITEM_VIEW_ID are bound by BlackListItemHolder.
            this.mAdapter!!.registerHolder(BlackListItemHolder::class.java, BlackListItemBean.BLACK_LIST_ITEM_VIEW_ID)
        }

        this.findViewById<RecyclerView>(R.id.rvBackList).itemAnimator = null
        this.findViewById<RecyclerView>(R.id.rvBackList).layoutManager = LinearLayoutManager(this as Context)
        this.findViewById<RecyclerView>(R.id.rvBackList).adapter = this.mAdapter
        this.findViewById<MaterialRefreshLayout>(R.id.rlLayout).setRefreshListener(
            RefreshListener()
        )
        if (this.mViewModel != null) {
            // The first load uses refresh mode, so its result reaches SetDataObserver and replaces
            // the empty adapter contents.
            this.mViewModel!!.refreshBlackList(true)
        }
    }

    override fun onBackCallback() {
        this.finish()
    }

    override fun onResume() {
        super.onResume()
        val viewModel: BlackListModel? = this.mViewModel
        // When the model's isRefreshedAll flag is true on resume, it is cleared before the refresh
        // indicator is shown, so later resumes do not show it again until the flag is set anew.
        if (viewModel != null && viewModel.isRefreshedAll) {
            viewModel.isRefreshedAll = false
            this.findViewById<MaterialRefreshLayout>(R.id.rlLayout).setRefreshing(true)
        }
    }

    companion object {
        fun getAdapter(blackListActivity: BlackListActivity): BaseRecyclerAdapter? {
            return blackListActivity.mAdapter
        }

        fun getViewModel(blackListActivity: BlackListActivity): BlackListModel? {
            return blackListActivity.mViewModel
        }

        fun updateRefreshLoadMoreState(blackListActivity: BlackListActivity) {
            val viewModel: BlackListModel? = blackListActivity.mViewModel
            if (viewModel != null) {
                // Load-more is enabled only while needRefresh is false; for example, needRefresh
                // true turns the load-more gesture off.
                blackListActivity.findViewById<MaterialRefreshLayout>(R.id.rlLayout).setLoadMoreEnable(!viewModel.needRefresh)
            }
        }

        fun updateDataState(blackListActivity: BlackListActivity) {
            val adapter: BaseRecyclerAdapter = blackListActivity.mAdapter ?: return
            // Show the empty view only when the list has no items
            var visibility = 0
            // These are Android View visibility codes, where 0 is VISIBLE and 8 is GONE. For
            // example, 3 items give 8 and hide clNoData, while 0 items leave 0 and show it.
            if ((adapter.getItemCount() > 0)) {
                visibility = 8
            }

            blackListActivity.findViewById<ConstraintLayout>(R.id.clNoData).visibility = visibility
        }
    }

    internal inner class RefreshListener : SimpleRefreshListener() {
        override fun onLoadMore() {
            // The model is read through the companion helper, so a null model makes the gesture do
            // nothing.
            val viewModel: BlackListModel? = getViewModel(this@BlackListActivity)
            if (viewModel != null) {
                viewModel.refreshBlackList(false)
            }
        }

        override fun onRefresh() {
            val viewModel: BlackListModel? = getViewModel(this@BlackListActivity)
            if (viewModel != null) {
                viewModel.refreshBlackList(true)
            }
        }
    }

    internal inner class AppendDataObserver : Observer<List<BlackListItemBean>?> {
        override fun onChanged(list: List<BlackListItemBean>?) {
            // Only the load-more indicator is stopped. On a null list the adapter and the
            // load-more state stay as they were, but the no-data view is still recomputed below.
            this@BlackListActivity.findViewById<MaterialRefreshLayout>(R.id.rlLayout).setLoadingMore(false)
            if (list != null) {
                val adapter: BaseRecyclerAdapter? = getAdapter(this@BlackListActivity)
                if (adapter != null) {
                    adapter.addData(list)
                }

                updateRefreshLoadMoreState(this@BlackListActivity)
            } else {
                ToastUtils.show(R.string.setting_no_net, Toast.LENGTH_SHORT)
            }

            updateDataState(this@BlackListActivity)
        }
    }

    internal inner class SetDataObserver : Observer<List<BlackListItemBean>?> {
        override fun onChanged(list: List<BlackListItemBean>?) {
            // Both indicators are stopped, so a refresh result also ends any load-more animation.
            this@BlackListActivity.findViewById<MaterialRefreshLayout>(R.id.rlLayout).setRefreshing(false)
            this@BlackListActivity.findViewById<MaterialRefreshLayout>(R.id.rlLayout).setLoadingMore(false)
            if (list != null) {
                val adapter: BaseRecyclerAdapter? = getAdapter(this@BlackListActivity)
                if (adapter != null) {
                    // setData replaces the whole list, unlike addData in AppendDataObserver, which
                    // adds to it.
                    adapter.setData(list)
                }

                updateRefreshLoadMoreState(this@BlackListActivity)
            } else {
                ToastUtils.show(R.string.setting_no_net, Toast.LENGTH_SHORT)
            }

            updateDataState(this@BlackListActivity)
        }
    }
}
