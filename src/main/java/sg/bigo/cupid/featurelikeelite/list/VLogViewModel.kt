/*
 * Drives a hot-video list screen and supplies its data through LiveData. Videos come from a puller
 * chosen by type 1 and passed `this` as its listener; each loaded batch becomes `VLogListBean`s in
 * `mAddVlogLD` on refresh or in `mAllVLogLD` otherwise, with empty, finished and has-more flags
 * beside them. Between `onCreate` and `onDestroy` it mirrors the gold-coin service's LiveData as
 * display strings. A daily-sign SVGA tip is parsed only after `initContext` has supplied a
 * context, and only when the sign service says the tip is due.
 */
package sg.bigo.cupid.featurelikeelite.list

import android.content.Context
import android.graphics.Typeface
import android.widget.Toast
import androidx.lifecycle.Observer
import sg.bigo.cupid.common.extension.viewModelScope
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.launch
import sg.bigo.common.ScreenUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.common.ToastUtils
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featurelikeelite.R
import sg.bigo.cupid.featurelikeelite.base.BaseVlogViewModel
import sg.bigo.cupid.featurelikeelite.proto.model.VideoSimpleItem
import sg.bigo.cupid.featurelikeelite.proto.puller.HotVideoPuller
import sg.bigo.cupid.featurelikeelite.proto.puller.VideoPuller
import sg.bigo.cupid.servicelikeeliteapi.dailysign.EDailySignTipType
import sg.bigo.cupid.servicelikeeliteapi.dailysign.IDailySignApi
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.GoldCoinBean
import sg.bigo.cupid.servicelikeeliteapi.goldcoin.IGoldCoinApi
import sg.bigo.cupid.servicelikeeliteapi.monitor.VlogListFakeUriReport
import sg.bigo.cupid.statis.likeelite.LikeeLiteStatReport
import sg.bigo.cupid.widget.image.ImageUrlUtils
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * ClassName: VLogViewModel
 * Description: VLog视频列表 ViewModel
 */
class VLogViewModel : BaseVlogViewModel<VideoSimpleItem>() {
    /**
     * Needed by `parseDailyReportTipSvga`; while null the tip animation is silently skipped.
     */
    var mContext: Context? = null

    // 上下滑动日志的定时上报时间
    private var mLastScrollDownReportTime: Long = 0
    private var mLastScrollUpReportTime: Long = 0
    val mLoadFinishLD = SafeLiveData<Boolean>()
    val mAddVlogLD = SafeLiveData<List<VLogListBean>>() //首页拉取到的数据
    /**
     * Each non-refresh `onVideoItemLoad` call replaces this value with beans built from that
     * call's items.
     */
    val mAllVLogLD = SafeLiveData<List<VLogListBean>>()
    val mHasMoreLD = SafeLiveData<Boolean>()
    val mShowEmptyView = SafeLiveData<Boolean>()
    /**
     * Only the value 0 is emitted here, and only when the puller already holds items.
     */
    val mVLogItemClickEvent = SafeLiveData<Int>()
    val mMyTotalGoldCoin = SafeLiveData<String>()
    val mMyTodayEarnGoldCoin = SafeLiveData<String>()
    val mDailySignSvgaEntity = SafeLiveData<SVGAVideoEntity?>()
    var mTypeFace = SafeLiveData<Typeface>()

    /**
     * The context is stored before the coroutine starts, so `parseDailyReportTipSvga` can find it
     * if the tip is due.
     */
    fun initContext(context: Context?) {
        mContext = context
        viewModelScope.launch {
            val dailySignApi = ServiceLocator.getInstance(
                IDailySignApi::class.java
            )
            if (dailySignApi.needShowDailySignTip(EDailySignTipType.VLOG_FRAGMENT)) {
                parseDailyReportTipSvga()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Before any refresh batch arrives, `mAddVlogLD` is null, so the empty view starts
        // visible.
        mShowEmptyView.setValue(mAddVlogLD.getValue() == null || (mAddVlogLD.getValue()!!.isEmpty()))
        LikeeLiteStatReport.ENTER_VLOG_LIST.Event().report()
        // Items already held by the shared puller count as a preload, and the view is sent to item
        // 0.
        if (mVideoPuller.items.isNotEmpty()) {
            Log.i(TAG, "preload success, jump to detail.")
            mVLogItemClickEvent.setValue(0)
        }
        // The observer is registered forever and survives until `onDestroy` removes it; dropping
        // that removal would keep this ViewModel referenced by the service LiveData.
        ServiceLocator.getInstance(IGoldCoinApi::class.java).refreshGoldCoin()
        ServiceLocator.getInstance(IGoldCoinApi::class.java)
            .getGoldCoinLD().observeForever(mGoldCoinObserver)
    }

    override fun onDestroy() {
        super.onDestroy()
        ServiceLocator.getInstance(IGoldCoinApi::class.java)
            .getGoldCoinLD().removeObserver(mGoldCoinObserver)
    }

    fun onPause() {
        mVideoPuller.loadMore()
    }

    fun onTabSelected() {
        Log.d(TAG, "onTabSelected, size: " + mVideoPuller.items.size)
        LikeeLiteStatReport.ENTER_VLOG_LIST.Event().report()
        if (mVideoPuller.items.isNotEmpty()) {
            mVLogItemClickEvent.setValue(0)
        }
    }

    override fun createVideoPuller(): VideoPuller<VideoSimpleItem> {
        // The cast throws if the type-1 puller is not a `HotVideoPuller`; type 1 also matches
        // `getVideoDetailDataSourceType`.
        return VideoPuller.getPullerByType<VideoSimpleItem>(1) as HotVideoPuller
    }

    fun firstLoad() {
        Log.d(TAG, "firstLoad videos: " + mVideoPuller.items.size)
        // Three cases: a running pull is left alone; an empty puller is refreshed and pulled as a
        // reload; a filled puller is replayed through `onVideoItemLoad` as a refresh, so the list
        // LiveData is filled without a new pull.
        if (mVideoPuller.isLoading()) {
            Log.i(TAG, "is loading, do not pull again.")
        } else if (mVideoPuller.items == null || mVideoPuller.items.isEmpty()) {
            mVideoPuller.refresh()
            mVideoPuller.startPull(true, this)
            VlogListFakeUriReport.reset()
            VlogListFakeUriReport.markSend()
        } else {
            if (mVideoPuller.items != null && !mVideoPuller.items.isEmpty()) {
                VlogListFakeUriReport.reset()
                VlogListFakeUriReport.markSend()
                onVideoItemLoad(true, mVideoPuller.items)
            }
        }
    }

    fun refresh() {
        Log.d(TAG, "video item size: " + mVideoPuller.items.size)
        if (mVideoPuller.isLoading()) {
            Log.i(TAG, "is loading, do not pull again.")
            return
        }
        // Unlike `firstLoad`, this neither calls `refresh()` on the puller nor resets the fake-URI
        // report.
        mVideoPuller.startPull(true, this)
    }

    fun loadMore() {
        // There is no `isLoading` guard here, unlike `refresh` and `firstLoad`.
        mVideoPuller.startPull(false, this)
    }

    override fun getVideoDetailDataSourceType(): Int {
        return 1
    }

    override fun onVideoPullFailure(error: Int, isReload: Boolean) {
        Log.i(TAG, "onVideoPullFailure error: " + error + ", isReload: " + isReload)
        mLoadFinishLD.setValue(true)
        // Has-more stays true only for error 2, so paging can be retried after a network failure;
        // error 500 shows the end-of-list toast and turns has-more off.
        mHasMoreLD.setValue(error == 2)
        when (error) {
            2 -> ToastUtils.showToast(
                R.string.common_network_not_capable,
                Toast.LENGTH_SHORT
            )
            500 -> ToastUtils.showToast(
                "已经刷到底啦~",
                Toast.LENGTH_SHORT
            )
            else -> ToastUtils.showToast(
                R.string.common_network_not_capable,
                Toast.LENGTH_SHORT
            )
        }
        // Every failure code marks the fake-URI report as timed out.
        VlogListFakeUriReport.markTimeout()
    }

    override fun onVideoPullSuccess(isReload: Boolean, newCount: Int) {
        super.onVideoPullSuccess(isReload, newCount)
        Log.d(TAG, "onVideoPullSuccess isReload: $isReload, newCount: $newCount")
    }

    override fun onVideoItemLoad(isRefresh: Boolean, items: List<VideoSimpleItem>) {
        super.onVideoItemLoad(isRefresh, items)
        Log.d(TAG, "onVideoItemLoad isRefresh: $isRefresh, items: ${items.size}")
        for (item in items) {
            // Covers are resized to half the screen width, e.g. a 1080 px wide screen asks for 540
            // px images.
            item.resizeCoverUrl = ImageUrlUtils.resizeUrl(item.cover_url, ScreenUtils.getScreenWidth() / 2)
        }
        if (isRefresh) {
            val datas: MutableList<VLogListBean> = ArrayList(items.size)
            for (simpleItem in items) {
                datas.add(VLogListBean(simpleItem))
            }
            mAddVlogLD.setValue(datas)
        } else {
            val datas: MutableList<VLogListBean> = ArrayList(items.size)
            for (simpleItem in items) {
                datas.add(VLogListBean(simpleItem))
            }
            mAllVLogLD.setValue(datas)
        }
        // The empty view shows only when both the refresh list and the load-more list are null or
        // empty.
        mShowEmptyView.setValue((mAddVlogLD.getValue() == null || (mAddVlogLD.getValue()!!
            .isEmpty())) &&
                (mAllVLogLD.getValue() == null || (mAllVLogLD.getValue()!!.isEmpty())))
    }

    // 金币数不少于 10 万时以“w”为单位显示
    private val mGoldCoinObserver =
        Observer<GoldCoinBean> { goldCoinBean ->
            if (goldCoinBean.totalGoldCoin < 100000) {
                // The observer is a property initializer, so it is set during construction, before
                // `onCreate` registers it.
                mMyTotalGoldCoin.setValue(goldCoinBean.totalGoldCoin.toString())
            } else {
                // Example: 123456 coins gives 12.3456, which formats as "12.3w"; 99999 stays
                // "99999". `String.format` uses the default locale, so the decimal mark can
                // differ.
                mMyTotalGoldCoin.setValue(String.format("%.1fw", goldCoinBean.totalGoldCoin / 10000.0))
            }
            if (goldCoinBean.todayGoldCoin < 100000) {
                mMyTodayEarnGoldCoin.setValue(goldCoinBean.todayGoldCoin.toString())
            } else {
                mMyTodayEarnGoldCoin.setValue(String.format("%.1fw", goldCoinBean.todayGoldCoin / 10000.0))
            }
        }

    /**
     * If the tip is due, a missing entity is parsed and a cached one is set again to re-notify
     * observers. If the tip is not due, the entity is set to null so observers receive a cleared
     * value.
     */
    fun onViewResume() {
        viewModelScope.launch {
            val dailySignApi = ServiceLocator.getInstance(
                IDailySignApi::class.java
            )
            if (dailySignApi.needShowDailySignTip(EDailySignTipType.VLOG_FRAGMENT)) {
                if (mDailySignSvgaEntity.getValue() == null) {
                    parseDailyReportTipSvga()
                } else {
                    mDailySignSvgaEntity.setValue(mDailySignSvgaEntity.getValue())
                }
            } else {
                mDailySignSvgaEntity.setValue(null)
            }
        }
    }

    private fun parseDailyReportTipSvga() {
        // With no context from `initContext`, nothing is parsed and the entity LiveData is left
        // unchanged.
        val context = mContext ?: return
        val parser = SVGAParser(context)
        parser.parse(
            "vlog_daily_sign_tip_anim.svga",
            object : SVGAParser.ParseCompletion {
                override fun onComplete(videoItem: SVGAVideoEntity) {
                    // `setValue` is posted to the UI thread. The tip is reported as shown only
                    // after its entity has been published.
                    ThreadUtils2.runOnUiThread(Runnable {
                        mDailySignSvgaEntity.setValue(videoItem)
                        ServiceLocator.getInstance(IDailySignApi::class.java)
                            .onShowDailySignTip(EDailySignTipType.VLOG_FRAGMENT)
                    })
                }

                override fun onError() {
                    // On failure the entity stays null, so the next `onViewResume` tries parsing
                    // again while the tip is still due.
                    Log.i(TAG, "startAnimation#parse()#onError")
                }
            })
    }

    companion object {
        private const val TAG = "VLogViewModel"
    }
}
