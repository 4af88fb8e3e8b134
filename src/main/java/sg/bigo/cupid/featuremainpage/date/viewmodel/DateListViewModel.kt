/*
 * Holds the paged room list for a tab screen and publishes it through SafeLiveData. A refresh
 * resets the paging cursor and the ignored-uid set, then pulls the first page; when the user's sex
 * is still unknown, it first fetches the user's own info and then pulls. A load-more call pulls
 * from the stored cursor and appends. Each successful page adds its owner uids to a capped set,
 * which is sent with later pulls.
 */
package sg.bigo.cupid.featuremainpage.date.viewmodel

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicemainpageapi.datelist.IDateData
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.cupid.statis.startup.StartUpFakeUriReport
import sg.bigo.cupid.statis.startup.StartUpReport
import sg.bigo.cupid.util.AppLog
import sg.bigo.cupid.widget.tab.vm.BaseMainListViewModel
import sg.bigo.mobile.android.factory.ServiceLocator

class DateListViewModel : BaseMainListViewModel() {
    /**
     * Paging cursor taken from the last successful pull; 0 means start from the first page.
     */
    var mOffset:Long =0

    /**
     * A value of 0 means the sex is not yet known, and the next refresh fetches the user's own
     * info first.
     */
    var mSex:Short = 0

    var mIgnoreUids = LinkedHashSet<Long>()  //最近下拉刷新返回的 uid 去列表.

    /*
        首次连上linkd时就调用
     */
    override fun onFirstConnect() {
        StartUpReport.instance?.linkdConnectedTs
        AppLog.d(TAG, "on linkd connect")
        refreshDateListData()
        super.onFirstConnect()

    }

    /**
     * 下拉刷新从0开始pull
     */
    fun refreshDateListData() {
        StartUpFakeUriReport.markSend()
        AppLog.d(TAG, "start pull room list.")
        mOffset = 0
        mIgnoreUids.clear()
        ServiceLocator.getInstance(ToBMediaApi::class.java).preConnectLbs()
        // Once mSex is set, later refreshes skip the user-info request.
        if (mSex!=0.toShort()){
            ServiceLocator.getInstance(IDateData::class.java)?.pullRoomList(2, mOffset, mIgnoreUids.toMutableList()) { roominfos, offset, rescode ->
                AppLog.d(TAG, "end pull room list.")
                if (rescode== 0){
                    updateIgnoreUids(roominfos)
                    // Refresh replaces the list rather than appending, and observers receive the
                    // whole list instance.
                    mDateListData.clear()
                    mDateListData.addAll(roominfos)
                    mOffset = offset
                    mSafeLiveDateListData.value = mDateListData

                }else{
                    mSafeLiveErrorCode.value = rescode
                }
            }
        }else{
            AppLog.d(TAG, "start pull my user info.")
            StartUpReport.instance?.startPullRoomList
            // 先拉取自己的用户信息，拿到性别后再拉取列表
            ServiceLocator.getInstance(IUserInfo::class.java)?.getMyUserExtraInfo(false, object : OnGetUserInfoListener {

                override fun onGetUserExtraInfoCompleted(userExtraInfos: MutableList<UserInfo>) {
                    AppLog.d(TAG, "end pull my user info.")
                    // Only the first entry of the result is read.
                    mSex = userExtraInfos[0].sex
                    ServiceLocator.getInstance(IDateData::class.java)?.pullRoomList(2, mOffset, mIgnoreUids.toMutableList()) { roominfos, offset, rescode ->
                        AppLog.d(TAG, "end pull room list.")
                        if(rescode == 0) {
                            updateIgnoreUids(roominfos)
                            mDateListData.clear()
                            mDateListData.addAll(roominfos)
                            mOffset = offset
                            mSafeLiveDateListData.value = mDateListData
                        } else {
                            mSafeLiveErrorCode.value = rescode
                        }
                    }
                }

                override fun onGetUserInfoFailed(error: Int, uids: List<Long>) {
                    // A failed user-info fetch is reported through the same error LiveData as a
                    // failed pull, using code -2.
                    mSafeLiveErrorCode.value = -2
                }
            })
        }
    }


    /**
     * 触底 上啦 加载更多
     */
    fun getDateListData() {
        // Continues from mOffset with the current ignore set, so it must follow a successful
        // refresh to avoid pulling page one again.
        ServiceLocator.getInstance(IDateData::class.java)?.pullRoomList(2, mOffset, mIgnoreUids.toMutableList()) { roominfos, offset, rescode ->
            if (rescode== 0){
                updateIgnoreUids(roominfos)
                mDateListData.addAll(roominfos)
                mOffset = offset
                // Only the new page is published here, while mDateListData keeps every page.
                mSafeLiveAddDateListData.value = roominfos

            }else{
                mSafeLiveErrorCode.value = rescode
            }
        }
    }

    /**
     * 去除服务器下发的重复的 uid
     */
    private fun updateIgnoreUids(roomInfos :List<RoomInfo>){
        // LinkedHashSet iterates in insertion order, so the first element is the oldest uid. With
        // 1000 entries, a new uid evicts the oldest, and the size stays at 1000. A uid that is
        // already present still evicts the oldest when the set is full, and then its add changes
        // nothing, so the size drops to 999.
        roomInfos.forEach {
            if (mIgnoreUids.size >= IGNORE_UID_SIZE) {
                val iterator = mIgnoreUids.iterator()
                if (iterator.hasNext()) {
                    mIgnoreUids.remove(iterator.next())
                }
            }
            mIgnoreUids.add(it.owner)
        }
    }

    /**
     * Accumulates every page since the last refresh.
     */
    var mDateListData = ArrayList<RoomInfo>()

    var mSafeLiveDateListData = SafeLiveData<MutableList<RoomInfo>>()

    /**
     * Emits each appended page on its own, separately from the full list.
     */
    var mSafeLiveAddDateListData = SafeLiveData<MutableList<RoomInfo>>()

    var mSafeLiveErrorCode= SafeLiveData<Int>()

    companion object {
        const val TAG = "DateListViewModel"
        const val IGNORE_UID_SIZE = 1000
    }
}
