package sg.bigo.cupid.featuresearch.viewmodel

import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featuresearch.bean.SearchResultBean
import sg.bigo.cupid.servicesearchapi.CupidInfo
import sg.bigo.cupid.servicesearchapi.ISearch
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatusCode
import sg.bigo.common.AppUtils
import sg.bigo.mobile.android.factory.ServiceLocator

class SearchViewModel : BaseViewModel() {

    var mOffset = 0
    var mVideoItem: SVGAVideoEntity? = null
    var mRefreshData: MutableList<SearchResultBean> = ArrayList()
    var mRefreshLiveData = SafeLiveData<List<SearchResultBean>>()
    var mLoadMoreData: MutableList<SearchResultBean> = ArrayList()
    var mLoadMoreLiveData = SafeLiveData<List<SearchResultBean>>()

    override fun onCreate() {
    }

    fun searchByKey(key: String, isLoadMore: Boolean) {
        if (!isLoadMore) {
            // A refresh restarts paging from the start, while a load-more reuses the offset left
            // by the previous response.
            mOffset = 0
        }

        viewModelScope.launch {
            val searchRepository = ServiceLocator.getInstance(ISearch::class.java)
            val search = searchRepository.searchByKey(key, 20, mOffset)
            val userInRoomStatusResult = search.uidRoomStatus
            // drop duplicate users, keeping the first occurrence
            val searchResult = ArrayList<CupidInfo>().also {
                val uidSet = HashSet<Long>()
                for (cupidInfo in search.list) {
                    if (uidSet.add(cupidInfo.uid)) {
                        it.add(cupidInfo)
                    }
                }
            }
            // The next page starts after the users this page brought. It is stored before the UI
            // update, so another call can already use it.
            mOffset += search.list.size
            // users currently in a room are listed first
            val roomList = withContext(AppDispatchers.IO) {
                val uiList = ArrayList<CupidInfo>()
                val otherList = ArrayList<CupidInfo>()
                // The split is stable: each group keeps the server's order. For example, [A, B(in
                // room), C, D(in room)] becomes [B, D, A, C].
                searchResult.forEach {
                    if (isRoom(userInRoomStatusResult[it.uid])) {
                        uiList.add(it)
                    } else {
                        otherList.add(it)
                    }
                }
                uiList.addAll(otherList)
                return@withContext uiList
            }
            withContext(AppDispatchers.fast_UI) {
                if (isLoadMore) {
                    // Each call replaces the list with this page only. The load-more list never
                    // holds earlier pages.
                    mLoadMoreData.clear()
                } else {
                    mRefreshData.clear()
                }
                roomList.forEach {
                    val userInRoomStatus = userInRoomStatusResult[it.uid]
                    if (isLoadMore) {
                        mLoadMoreData.add(covertInfo(it, userInRoomStatus))
                    } else {
                        mRefreshData.add(covertInfo(it, userInRoomStatus))
                    }
                }
                if (isLoadMore) {
                    mLoadMoreLiveData.setValue(mLoadMoreData)
                } else {
                    mRefreshLiveData.setValue(mRefreshData)
                }
            }
        }
    }

    private suspend fun covertInfo(
        cupidInfo: CupidInfo,
        userInRoomStatus: UserInRoomStatus?
    ): SearchResultBean {
        if (mVideoItem == null) {
            // The animation is parsed once and then shared by every bean. If parsing fails, it
            // stays null and is tried again for the next item.
            mVideoItem = suspendCoroutine {
                SVGAParser(AppUtils.getContext()).parse(
                    "room_status.svga",
                    object : SVGAParser.ParseCompletion {
                        override fun onComplete(videoItem: SVGAVideoEntity) {
                            it.resume(videoItem)
                        }

                        override fun onError() {
                            it.resume(null)
                        }
                    })
            }
        }
        // Users with no status, or with missing "rt"/"se" extras, fall back to -1 for room type,
        // secret type and room id.
        return SearchResultBean(
            cupidInfo.name,
            cupidInfo.avatar,
            isRoom(userInRoomStatus),
            ERoomType.fromValue(userInRoomStatus?.extras?.get("rt")?.toInt() ?: -1),
            ESecretType.fromValue(userInRoomStatus?.extras?.get("se")?.toInt() ?: -1),
            cupidInfo.uid,
            userInRoomStatus?.roomId ?: -1,
            mVideoItem
        )
    }

    /**
     * Null status means not in a room. The invisible states also count as in a room.
     */
    private fun isRoom(userInRoomStatus: UserInRoomStatus?): Boolean {
        return userInRoomStatus != null && (userInRoomStatus.visibleStatus == UserInRoomStatusCode.INROOM_STATUS_VISIBLE.type || userInRoomStatus.visibleStatus == UserInRoomStatusCode.INROOM_STATUS_INVISIBLE_FOR_BLACKLIST.type || userInRoomStatus.visibleStatus == UserInRoomStatusCode.INROOM_STATUS_INVISIBLE_FOR_SAMESEX_IN_SECRETE.type || userInRoomStatus.visibleStatus == UserInRoomStatusCode.INROOM_STATUS_INVISIBLE_FOR_PASSIVE_BLOCK.type)
    }
}
