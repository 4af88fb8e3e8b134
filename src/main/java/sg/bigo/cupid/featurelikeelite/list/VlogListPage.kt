package sg.bigo.cupid.featurelikeelite.list

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featurelikeelite.R
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem
import sg.bigo.cupid.featurelikeelite.ui.exposure.ScrollReporter
import sg.bigo.cupid.featurelikeelite.ui.exposure.StayReporter
import sg.bigo.cupid.featurelikeelite.ui.provider.CommonActivityImpl
import sg.bigo.cupid.ui.BaseFragment
import sg.bigo.cupid.widget.recyclerview.BaseRecyclerAdapter
import sg.bigo.mobile.android.srouter.api.SRouter

/**
 * The short-video tab ("/cupid/likee/vloglist"): the popular videos two a row, pulled down to refresh
 * and scrolled to the end for more, the user's gold coins (all and today's) on top; a video opens
 * its detail page ("/cupid/video/detail") on the list's data source at its index. The videos seen
 * (the range scrolled over, and those on screen with how long they stayed) are reported when the
 * page leaves the screen.
 */
class VlogListPage : BaseFragment(), CommonActivityImpl {
    private lateinit var viewModel: VLogViewModel
    private lateinit var adapter: BaseRecyclerAdapter
    private var scrollReporter: ScrollReporter? = null
    private var stayReporter: StayReporter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.likeelite_fragment_vlog_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel = ViewModelHelper.getViewModel(this, VLogViewModel::class.java)
        viewModel.initContext(context)
        adapter = BaseRecyclerAdapter(this, view.context)
        adapter.registerHolder(VLogListHolder::class.java, VLogListBean.VLOG_HOT_ID)
        val list = view.findViewById<RecyclerView>(R.id.rv_vlog_list)
        val layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        list.layoutManager = layoutManager
        list.adapter = adapter
        scrollReporter = ScrollReporter(list, layoutManager, this, REFER)
        stayReporter = StayReporter(list, layoutManager, this, REFER)
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    scrollReporter?.recordVisibleRange()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0 && viewModel.mHasMoreLD.value != false && !recyclerView.canScrollVertically(1)) {
                    viewModel.loadMore()
                }
            }
        })
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.refresh_layout)
        refresh.setOnRefreshListener { viewModel.refresh() }
        val empty = view.findViewById<View>(R.id.tv_empty)
        val totalCoin = view.findViewById<TextView>(R.id.tv_total_coin)
        val todayCoin = view.findViewById<TextView>(R.id.tv_today_coin)

        viewModel.mAddVlogLD.observe(viewLifecycleOwner, Observer {
            refresh.isRefreshing = false
            adapter.setData(it)
            list.post {
                scrollReporter?.recordVisibleRange()
                stayReporter?.cacheVisible()
            }
        })
        viewModel.mAllVLogLD.observe(viewLifecycleOwner, Observer { adapter.addData(it) })
        viewModel.mLoadFinishLD.observe(viewLifecycleOwner, Observer { refresh.isRefreshing = false })
        viewModel.mShowEmptyView.observe(viewLifecycleOwner, Observer {
            empty.visibility = if (it) View.VISIBLE else View.GONE
        })
        viewModel.mMyTotalGoldCoin.observe(viewLifecycleOwner, Observer { totalCoin.text = it })
        viewModel.mMyTodayEarnGoldCoin.observe(viewLifecycleOwner, Observer { todayCoin.text = it })
        viewModel.mVLogItemClickEvent.observe(viewLifecycleOwner, Observer { openDetail(it) })
        viewModel.firstLoad()
    }

    override fun onResume() {
        super.onResume()
        viewModel.onViewResume()
        view?.post {
            scrollReporter?.startTracking()
            scrollReporter?.recordVisibleRange()
            stayReporter?.cacheVisible()
        }
    }

    override fun onPause() {
        super.onPause()
        viewModel.onPause()
        scrollReporter?.reportScroll()
        stayReporter?.reportStay()
    }

    override fun getCount() = adapter.itemCount

    override fun getItem(position: Int): VideoSimpleItem? =
            (adapter.getItemData(position) as? VLogListBean)?.videoSimpleItem

    /** Opens the video at [index] of the list in the detail page. */
    fun openDetail(index: Int) {
        val item = (adapter.getItemData(index) as? VLogListBean)?.videoSimpleItem ?: return
        SRouter.getInstance().route("/cupid/video/detail")
            .withInt("key_from", HOT_SOURCE)
            .withInt("key_from_index", index)
            .withLong("key_init_post_id", item.post_id)
            .withString("key_video_url", item.video_url ?: "")
            .navigate(context)
    }

    companion object {
        /** The data source of the popular list (VLogViewModel's), which the detail page pages through. */
        private const val HOT_SOURCE = 1

        /** The list's name in the exposure reports. */
        private const val REFER = "hot_list"
    }
}
