/*
 * Shows the recommend tab: banners and entrances come from the view model's live data, and the
 * recommended users are filled in by refresh and loadMore. Both ask the view model's getRecommend
 * for a page and hand it to showPage, which stores the page in the view model and posts it to a
 * live data. The observers set up in onViewCreatedLazy then copy it into the adapter. refresh uses
 * the lateinit views, so it can only run after onViewCreatedLazy has set them.
 */
package sg.bigo.cupid.featuremainpage.home

import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import sg.bigo.cupid.common.mvvm.ViewModelHelper
import sg.bigo.cupid.featuremainpage.R
import sg.bigo.cupid.featuremainpage.base.BaseMainFragment
import sg.bigo.cupid.featuremainpage.home.adapter.RecommendListAdapter
import sg.bigo.cupid.featuremainpage.home.viewmodel.RecommendViewModel
import sg.bigo.cupid.servicerecommendapi.RecommendItem
import sg.bigo.log.Log

/**
 * The recommend tab: the operators' banners and entrances, then the recommended users, a page of
 * them at a time (their profiles, like state, friendship and rooms filled in). A pull refreshes
 * the list; the end of the list loads the next page.
 */
class RecommendFragment : BaseMainFragment() {
    private lateinit var mViewModel: RecommendViewModel
    private lateinit var mAdapter: RecommendListAdapter
    private lateinit var mRefreshLayout: SwipeRefreshLayout
    private lateinit var mEmptyView: TextView
    /**
     * True from the start of a load of more until its stream fails or completes, so repeated
     * scroll events ask for only one page at a time.
     */
    private var mLoadingMore = false

    override fun getContentViewId(): Int = R.layout.mainpage_fragment_home_recommend

    override fun onViewCreatedLazy() {
        mViewModel = ViewModelHelper.getViewModel(this, RecommendViewModel::class.java)
        mAdapter = RecommendListAdapter(requireContext(), this)
        mEmptyView = requireView().findViewById(R.id.tv_home_recommend_empty)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.rv_home_recommend)
        val layoutManager = LinearLayoutManager(requireContext())
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll step once the last row is in view: with 12 rows, position
                // 11 >= 11 calls loadMore, whose guard drops the repeats.
                if (layoutManager.findLastVisibleItemPosition() >= mAdapter.itemCount - 1) {
                    loadMore()
                }
            }
        })
        mRefreshLayout = requireView().findViewById(R.id.refresh_home_recommend)
        mRefreshLayout.setOnRefreshListener { refresh() }

        mViewModel.mBannerLiveData.observe(this, Observer { banners ->
            mAdapter.mBannerImageList = ArrayList(banners ?: emptyList())
            mAdapter.notifyDataSetChanged()
        })
        mViewModel.mEntranceLiveData.observe(this, Observer { showEntrance ->
            mAdapter.mHasEntrance = showEntrance == true
            mAdapter.notifyDataSetChanged()
        })
        mViewModel.mRecommendRefreshLiveData.observe(this, Observer { items ->
            mAdapter.mRecommendItems = ArrayList(items ?: emptyList())
            mAdapter.notifyDataSetChanged()
            mEmptyView.visibility = if (mAdapter.mRecommendItems.isEmpty()) View.VISIBLE else View.GONE
        })
        mViewModel.mRecommendLoadMoreLiveData.observe(this, Observer { items ->
            mAdapter.mRecommendItems.addAll(items ?: emptyList())
            mAdapter.notifyDataSetChanged()
        })
        // The first page is asked for as soon as the list is laid out.
        refresh()
    }

    /** Asks again for the banners and the recommended users, and shows their first page. */
    fun refresh() {
        Log.i(TAG, "refresh")
        mRefreshLayout.isRefreshing = true
        RecommendViewModel.getBanner().subscribe { banners ->
            mViewModel.mBannerData = banners.toMutableList()
            mViewModel.mBannerLiveData.setValue(banners)
        }
        RecommendViewModel.getRecommendItems("").subscribe { items ->
            mViewModel.mRecommendRefreshData = items.toMutableList()
            // Set before getRecommend, unlike in loadMore, which leaves the view model's item list
            // and index as they are.
            mViewModel.mStartIndex = 0
            // Tells the completion handler whether any page came: a stream that ends without one
            // still clears the list and stops the spinner, through an empty page.
            var shown = false
            mViewModel.getRecommend().subscribe({ page ->
                shown = true
                showPage(page, true)
            }, { error ->
                Log.e(TAG, "refresh failed: $error")
                // A failure stops the spinner but keeps the list that was shown before.
                mRefreshLayout.isRefreshing = false
            }, {
                if (!shown) {
                    showPage(emptyList(), true)
                }
            })
        }
    }

    private fun loadMore() {
        // No paging while a page is on its way, or while the adapter holds no users (before the
        // first page, or after an empty refresh).
        if (mLoadingMore || mAdapter.mRecommendItems.isEmpty()) {
            return
        }
        mLoadingMore = true
        mViewModel.getRecommend().subscribe({ page ->
            showPage(page, false)
        }, { error ->
            Log.e(TAG, "load more failed: $error")
            mLoadingMore = false
        }, {
            mLoadingMore = false
        })
    }

    private fun showPage(page: List<RecommendItem>, isRefresh: Boolean) {
        mRefreshLayout.isRefreshing = false
        // Every page shown, even an empty one, passes its users' uids to addVisitorSession.
        RecommendViewModel.addVisitorSession(page.map { it.uid })
        // A refresh replaces both the view model's list and the adapter's; a load of more appends
        // the same page to each.
        if (isRefresh) {
            mViewModel.mRecommendItems = page.toMutableList()
            mViewModel.mRecommendRefreshLiveData.setValue(page)
        } else {
            mViewModel.mRecommendLoadMoreData = page.toMutableList()
            mViewModel.mRecommendItems.addAll(page)
            mViewModel.mRecommendLoadMoreLiveData.setValue(page)
        }
    }

    companion object {
        private const val TAG = "RecommendFragment"
    }
}
