/*
 * Turns several callback-based services into single-shot RxJava 1 Observables that each emit one
 * value and then complete, and uses them to fill the recommend list one page at a time.
 * getRecommend takes the next COUNT items of mRecommendRefreshData, starting at mStartIndex. It
 * zips four lookups keyed by those items' uids: base info, like status, friend status and in-room
 * status. The results are written into those same RecommendItem objects, and mStartIndex moves
 * forward once the zipped value is produced. onCreate separately fetches the entrance flag into
 * mEntranceLiveData.
 */
package sg.bigo.cupid.featuremainpage.home.viewmodel

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import rx.Observable
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featuremainpage.MainPageResources
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicefriend.visitor.IVisitor
import sg.bigo.cupid.servicemainpageapi.banner.IBanner
import sg.bigo.cupid.servicemainpageapi.common.CommonActivityConfigInfo
import sg.bigo.cupid.servicerecommendapi.IRecommend
import sg.bigo.cupid.servicerecommendapi.RecommendItem
import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.cupid.statis.startup.StartUpReport
import sg.bigo.cupid.util.AppLog
import sg.bigo.cupid.widget.tab.vm.BaseMainListViewModel
import sg.bigo.mobile.android.factory.ServiceLocator

class RecommendViewModel:BaseMainListViewModel() {
    private var mUIHandler = Handler(Looper.getMainLooper())
    companion object {
        var TAG = "RecommendViewModel"
        // Page size used by getRecommend; it is a var, so changing it at runtime changes the size
        // of every later page.
        var COUNT = 20
        @JvmStatic
        fun getBanner(): Observable<List<CommonActivityConfigInfo>> {
            // Every i call with a number is matched by an o call with the same number on each exit
            // path, including inside the subscribe lambdas, so any new early return needs its own
            // o call.
            com.tencent.matrix.trace.core.AppMethodBeat.i(37189)
            sg.bigo.log.Log.i(TAG, "getRecommendBanner()")
            // Observable.create defers the work, so the banner request runs on each subscription
            // rather than when getBanner is called, and subscribing twice sends two requests.
            val banner = Observable.create(Observable.OnSubscribe<List<CommonActivityConfigInfo>> { subscriber ->
                com.tencent.matrix.trace.core.AppMethodBeat.i(37162)
                var iBanner = ServiceLocator.getInstance(IBanner::class.java)
                if (iBanner != null) {
                    // The second callback argument is ignored; only the banner list is emitted
                    // before completion.
                    iBanner.pullBannerList { banners, _ ->
                        subscriber.onNext(banners)
                        subscriber.onCompleted()
                    }
                    com.tencent.matrix.trace.core.AppMethodBeat.o(37162)
                } else {
                    com.tencent.matrix.trace.core.AppMethodBeat.o(37162)
                }

            })
            com.tencent.matrix.trace.core.AppMethodBeat.o(37189)
            return banner
        }
        @JvmStatic
        fun getRecommendItems(region: String): Observable<List<RecommendItem>> {
            com.tencent.matrix.trace.core.AppMethodBeat.i(37191)
            sg.bigo.log.Log.i(TAG, "getRecommendItems()")
            var result = Observable.create(Observable.OnSubscribe<List<RecommendItem>>{ subscriber ->
                com.tencent.matrix.trace.core.AppMethodBeat.i(37174)
                // For example, an empty region or the localized worldwide string gives false,
                // while any other region text gives true and is passed on to the service.
                var hasProvince = !TextUtils.isEmpty(region) && region != ResourceUtils.getString(MainPageResources.FeatureMainPageStringKeys.common_wordwide)
                AppLog.info(TAG, "start send get recommend list")
                var iRecommend = ServiceLocator.getInstance(IRecommend::class.java)
                if (iRecommend != null) {
                    // The region is forwarded only when hasProvince is true; otherwise an empty
                    // string goes in its place.
                    iRecommend.getRecommendItems(hasProvince, if (hasProvince) region else "") { recommendItems ->
                        subscriber.onNext(recommendItems)
                        subscriber.onCompleted()
                    }
                    com.tencent.matrix.trace.core.AppMethodBeat.o(37174)
                } else {
                    com.tencent.matrix.trace.core.AppMethodBeat.o(37174)
                }
            })
            com.tencent.matrix.trace.core.AppMethodBeat.o(37191)
            return result
        }
        private fun getRecommendUserBaseInfo(uids: List<Long>): Observable<Map<Long, UserInfo>> {
            com.tencent.matrix.trace.core.AppMethodBeat.i(37192)
            sg.bigo.log.Log.i(TAG, "getRecommendUserBaseInfo() $uids")
            val baseInfo = Observable.create(Observable.OnSubscribe<Map<Long, UserInfo>> { subscriber ->
                com.tencent.matrix.trace.core.AppMethodBeat.i(37182)
                var iUserInfo = ServiceLocator.getInstance(IUserInfo::class.java)
                iUserInfo.getUserBaseInfoByUids(uids
                        , false, object : OnGetUserInfoListener {
                    override fun onGetUserBaseInfoCompleted(userInfos: MutableList<UserInfo>) {
                        // associateBy keys each UserInfo by uid and keeps the last entry when a
                        // uid repeats, so the map can be smaller than the returned list.
                        subscriber.onNext(userInfos.associateBy { it.uid })
                        subscriber.onCompleted()
                    }

                    // Emitting an empty map instead of an error lets the zip in getRecommend still
                    // fire; updateUserBaseInfo then turns the empty map into an empty page.
                    override fun onGetUserInfoFailed(resCode: Int, uids: List<Long>) {
                        subscriber.onNext(emptyMap())
                        subscriber.onCompleted()
                    }
                })
                com.tencent.matrix.trace.core.AppMethodBeat.o(37182)
            })
            com.tencent.matrix.trace.core.AppMethodBeat.o(37192)
            return baseInfo
        }
        private fun getRecommendLikeStatus(uids: List<Long>): Observable<Map<Long, RecommendLikeStatus>> {
            com.tencent.matrix.trace.core.AppMethodBeat.i(37193)
            sg.bigo.log.Log.i(TAG, "getRecommendLikeStatus()")
            val likeStatus = Observable.create(Observable.OnSubscribe<Map<Long, RecommendLikeStatus>> { subscriber ->
                com.tencent.matrix.trace.core.AppMethodBeat.i(37177)
                // The uids are copied into a fresh mutable list because the service takes a
                // MutableList and the caller's list is read-only.
                ServiceLocator.getInstance(IRecommend::class.java).getRecommendLikeStatus(uids.toMutableList()) { statusMap ->
                    subscriber.onNext(statusMap)
                    subscriber.onCompleted()
                }
                com.tencent.matrix.trace.core.AppMethodBeat.o(37177)
            })
            com.tencent.matrix.trace.core.AppMethodBeat.o(37193)
            return likeStatus
        }
        private fun getRecommendFriendStatus(uids: List<Long>): Observable<List<Long>> {
            com.tencent.matrix.trace.core.AppMethodBeat.i(37194)
            sg.bigo.log.Log.i(TAG, "getRecommendFriendStatus()")
            val friendStatus = Observable.create(Observable.OnSubscribe<List<Long>> { subscriber ->
                com.tencent.matrix.trace.core.AppMethodBeat.i(37171)
                // The emitted uid list is used only as a membership set by updateFriendStatus.
                ServiceLocator.getInstance(IRecommend::class.java).getRecommendFriendStatus(uids.toMutableList()) { friendUids ->
                    subscriber.onNext(friendUids)
                    subscriber.onCompleted()
                }
                com.tencent.matrix.trace.core.AppMethodBeat.o(37171)
            })
            com.tencent.matrix.trace.core.AppMethodBeat.o(37194)
            return friendStatus
        }
        private fun getRecommendUserInRoomStatus(uids: List<Long>): Observable<Map<Long, UserInRoomStatus>> {
            com.tencent.matrix.trace.core.AppMethodBeat.i(37195)
            sg.bigo.log.Log.i(TAG, "getRecommendUserInRoomStatus()")
            val roomStatus = Observable.create(Observable.OnSubscribe<Map<Long, UserInRoomStatus>> { subscriber ->
                com.tencent.matrix.trace.core.AppMethodBeat.i(37185)
                ServiceLocator.getInstance(IRoomService::class.java).getUserInRoomStatus(uids.toMutableList()) { statusMap ->
                    subscriber.onNext(statusMap)
                    subscriber.onCompleted()
                }
                com.tencent.matrix.trace.core.AppMethodBeat.o(37185)
            })
            com.tencent.matrix.trace.core.AppMethodBeat.o(37195)
            return roomStatus
        }
        @JvmStatic
        fun addVisitorSession(list: List<Long>?) {
            com.tencent.matrix.trace.core.AppMethodBeat.i(37196)
            if (list == null) {
                com.tencent.matrix.trace.core.AppMethodBeat.o(37196)
                return
            }

            if (list.isEmpty()) {
                com.tencent.matrix.trace.core.AppMethodBeat.o(37196)
                return
            }

            // uids are sent in chunks of 20
            list.chunked(20).forEach {
                ServiceLocator.getInstance(IVisitor::class.java).addVisitorSession(it.toMutableList(), true) { }
            }
            com.tencent.matrix.trace.core.AppMethodBeat.o(37196)
        }
    }

    /**
     * The subscription starts here and is not kept. postValue is used because the entrance
     * callback may arrive off the main thread. When no IBanner instance is found, the safe call
     * skips the request and nothing is posted.
     */
    override fun onCreate() {
        com.tencent.matrix.trace.core.AppMethodBeat.i(37188)
        super.onCreate()
        sg.bigo.log.Log.i(TAG, "getRecommendEntrance()")
        Observable.create(Observable.OnSubscribe<Boolean> { subscriber ->
            ServiceLocator.getInstance(IBanner::class.java)?.getEntrance { showEntrance ->
                subscriber.onNext(showEntrance)
                subscriber.onCompleted()
            }
        }).doOnNext { showEntrance -> mEntranceLiveData.postValue(showEntrance) }.subscribe()
        com.tencent.matrix.trace.core.AppMethodBeat.o(37188)
    }
    var mBannerData = mutableListOf<CommonActivityConfigInfo>()
    var mBannerLiveData = SafeLiveData<List<CommonActivityConfigInfo>>()
    /**
     * Only onCreate writes this flag.
     */
    var mEntranceLiveData = SafeLiveData<Boolean>()

    var mRecommendItems = mutableListOf<RecommendItem>()
    var mRecommendRefreshLiveData = SafeLiveData<List<RecommendItem>>()
    var mRecommendLoadMoreData = mutableListOf<RecommendItem>()
    var mRecommendLoadMoreLiveData = SafeLiveData<List<RecommendItem>>()

    /**
     * Start of the next page in mRecommendRefreshData. It advances only when the zipped result in
     * getRecommend emits a value.
     */
    var mStartIndex = 0
    /**
     * Source list that getRecommend pages through; its items are changed in place by the update
     * functions.
     */
    var mRecommendRefreshData = mutableListOf<RecommendItem>()
    /**
     * Returns an Observable for the next page of up to COUNT items with their extra info filled
     * in. Once the list is used up, it returns an Observable that completes without a value. For
     * example, with 45 items and COUNT 20, successive calls cover 0 until 20, 20 until 40 and 40
     * until 45, and then an empty completion.
     */
    fun getRecommend(): Observable<List<RecommendItem>> {
        com.tencent.matrix.trace.core.AppMethodBeat.i(37190)
        sg.bigo.log.Log.i(TAG, "getRecommend()")
        AppLog.info(TAG, "get recommend list done, start get user info, like status, in room status")
        StartUpReport.instance?.startPullUserExtra
        // endIndex is exclusive: the window is mStartIndex until endIndex.
        var endIndex = mStartIndex + COUNT
        // Clamps the last page to the list size, so 40 plus 20 becomes 45 when there are 45 items.
        if (endIndex > mRecommendRefreshData.size) {
            endIndex = mRecommendRefreshData.size
        }
        // Covers an empty list and a cursor already at or past the end; in both cases no lookups
        // are sent.
        if (endIndex <= mStartIndex) {
            com.tencent.matrix.trace.core.AppMethodBeat.o(37190)
            return Observable.create(Observable.OnSubscribe<List<RecommendItem>> { subscriber ->
                subscriber.onCompleted()
            })
        }

        sg.bigo.log.Log.i(TAG, "getRecommend() startIndex = $mStartIndex endIndex = $endIndex")

        // subList is a view, so items holds the same RecommendItem objects as
        // mRecommendRefreshData, and the updates below change those shared objects.
        var items: List<RecommendItem> = mRecommendRefreshData.subList(mStartIndex, endIndex)
        val uids = mutableListOf<Long>()
        items.forEach {
            uids.add(it.uid)
        }
        sg.bigo.log.Log.i(TAG, "getRecommend() $uids")

        // zipWith waits until both sides have emitted, so the page appears only after all four
        // lookups return. Each step passes on the captured items rather than the value given to
        // its lambda, and an empty list from an earlier step carries through to the end.
        val result = RecommendViewModel.getRecommendUserBaseInfo(uids)
                .zipWith(RecommendViewModel.getRecommendLikeStatus(uids))
                { userInfoMap, mapLikeStatus ->
                    items = updateUserBaseInfo(items, userInfoMap)
                    items = updateLikeStatus(items, mapLikeStatus)
                    items
                }
                .zipWith(RecommendViewModel.getRecommendFriendStatus(uids))
                { recommendItems, listFriendStatus ->
                    items = updateFriendStatus(items, listFriendStatus)
                    items
                }
                .zipWith(RecommendViewModel.getRecommendUserInRoomStatus(uids))
                { recommendItems, mapRoomStatus ->
                    items = updateUserInRoomStatus(items, mapRoomStatus)
                    // The window moves forward even when the page was dropped, so the next call
                    // asks for the uids after it.
                    mStartIndex = endIndex
                    items
                }

        com.tencent.matrix.trace.core.AppMethodBeat.o(37190)
        return result
    }

    /**
     * Keeps the page only when the map's size equals the item count. For example, if a page of 20
     * holds the same uid twice, a map keyed by uid has at most 19 entries, so the whole page
     * becomes an empty list.
     */
    private fun updateUserBaseInfo(recommendItems: List<RecommendItem>, userInfos: Map<Long, UserInfo>): List<RecommendItem> {
        com.tencent.matrix.trace.core.AppMethodBeat.i(37200)
        // the page is only kept when every item got its user info
        if (userInfos.isNotEmpty() && recommendItems.size == userInfos.size) {
            for (i in recommendItems.indices) {
                recommendItems[i].userInfo = userInfos[recommendItems[i].uid]
            }
            com.tencent.matrix.trace.core.AppMethodBeat.o(37200)
            return recommendItems
        }
        com.tencent.matrix.trace.core.AppMethodBeat.o(37200)
        return ArrayList()
    }

    private fun updateLikeStatus(recommendItems: List<RecommendItem>, likeStatus: Map<Long, RecommendLikeStatus>): List<RecommendItem> {
        com.tencent.matrix.trace.core.AppMethodBeat.i(37201)
        // Uses the same all-or-nothing size check as updateUserBaseInfo, so 20 items with 19
        // statuses give an empty list.
        if (likeStatus.isNotEmpty() && recommendItems.size == likeStatus.size) {
            for (i in recommendItems.indices) {
                // A uid missing from the map gets RecommendLikeStatus.NONE. This can only happen
                // when the map has other keys that make up its size.
                recommendItems[i].likeStatus = if (likeStatus[recommendItems[i].uid] == null) {
                    RecommendLikeStatus.NONE
                } else {
                    likeStatus[recommendItems[i].uid]!!
                }
            }
            com.tencent.matrix.trace.core.AppMethodBeat.o(37201)
            return recommendItems
        }
        com.tencent.matrix.trace.core.AppMethodBeat.o(37201)
        return ArrayList()
    }

    private fun updateFriendStatus(recommendItems: List<RecommendItem>, friendStatus: List<Long>): List<RecommendItem> {
        com.tencent.matrix.trace.core.AppMethodBeat.i(37202)
        // Passes an empty list on unchanged, which keeps a page dropped by an earlier step
        // dropped.
        if (recommendItems.isEmpty()) {
            com.tencent.matrix.trace.core.AppMethodBeat.o(37202)
            return ArrayList()
        }
        for (i in recommendItems.indices) {
            // Every item is set, so a uid missing from friendStatus clears an isFriend value that
            // was true before.
            recommendItems[i].isFriend = friendStatus.contains(recommendItems[i].uid)
        }
        com.tencent.matrix.trace.core.AppMethodBeat.o(37202)
        return recommendItems
    }

    private fun updateUserInRoomStatus(recommendItems: List<RecommendItem>, status: Map<Long, UserInRoomStatus>): List<RecommendItem> {
        com.tencent.matrix.trace.core.AppMethodBeat.i(37203)
        if (recommendItems.isNotEmpty()) {
            for (i in recommendItems.indices) {
                // A uid missing from the map sets userInRoomStatus to null, which overwrites any
                // earlier status.
                recommendItems[i].userInRoomStatus = status[recommendItems[i].uid]
            }
        }
        com.tencent.matrix.trace.core.AppMethodBeat.o(37203)
        return recommendItems
    }
}
