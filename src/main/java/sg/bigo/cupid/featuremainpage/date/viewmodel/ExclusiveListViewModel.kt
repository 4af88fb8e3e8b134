package sg.bigo.cupid.featuremainpage.date.viewmodel

import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicemainpageapi.datelist.IDateData
import sg.bigo.cupid.servicemainpageapi.datelist.RoomInfo
import sg.bigo.cupid.widget.tab.vm.BaseMainListViewModel
import sg.bigo.mobile.android.factory.ServiceLocator
import java.util.ArrayList
import java.util.LinkedHashSet

/**
 * Keeps one paged room list: refreshExclusiveListData restarts at offset 0 and replaces the list,
 * getExclusiveListData appends the next page, and both add room owners to mIgnoreUids for later
 * requests.
 */
class ExclusiveListViewModel : BaseMainListViewModel() {
    /**
     * Paging cursor sent with each request; only a successful callback replaces it with the
     * returned offset, and a refresh resets it to 0.
     */
    var mOffset: Long = 0
    var mSex: Short = 0    // 当前用户的性别，默认为0

    var mSafeLiveExclusiveListData = SafeLiveData<List<RoomInfo>>()    // 通知主线程更新数据
    var mSafeLiveAddExclusiveListData = SafeLiveData<List<RoomInfo>>() // 通知主线程加载更多数据
    var mSafeLiveErrorCode = SafeLiveData<Int>()    // 通知主线程请求失败的错误码

    /**
     * Accumulated rooms: a successful refresh clears and refills it, and a successful load-more
     * appends to it.
     */
    var mExclusiveListData: MutableList<RoomInfo> = ArrayList()
    var mIgnoreUids = LinkedHashSet<Long>()    // 所有请求接口中传过去的房主uid需要去重

    // 加载更多：把新数据追加到列表末尾
    fun getExclusiveListData() {
        // toList() copies the ignore set when the call is made, so later changes to mIgnoreUids do
        // not alter the list already passed.
        ServiceLocator.getInstance(IDateData::class.java)
                .pullRoomList(1, mOffset, mIgnoreUids.toList()) { roominfos, offset, rescode ->
                    if (rescode == 0) {
                        updateIgnoreUids(roominfos)
                        mExclusiveListData.addAll(roominfos)
                        mOffset = offset
                        // Only the new page is posted here, while a refresh posts the whole list.
                        mSafeLiveAddExclusiveListData.value = roominfos
                    } else {
                        mSafeLiveErrorCode.value = rescode
                    }
                }
    }

    // 刷新：从第一页重新拉取；已知性别时直接拉取列表，否则先获取当前用户的性别再拉取
    fun refreshExclusiveListData() {
        // A refresh starts at the first page and excludes no owners seen before.
        mOffset = 0
        // Clearing first means the first page is requested with an empty ignore list.
        mIgnoreUids.clear()
        // Zero, the default, is treated as an unknown sex. Once a nonzero value is stored,
        // refreshes skip the user-info lookup. If the lookup yields 0, every refresh repeats it.
        if (mSex.toInt() != 0) {
            ServiceLocator.getInstance(IDateData::class.java)
                    .pullRoomList(1, mOffset, mIgnoreUids.toList()) { roominfos, offset, rescode ->
                        if (rescode == 0) {
                            updateIgnoreUids(roominfos)
                            mExclusiveListData.clear()
                            mExclusiveListData.addAll(roominfos)
                            mOffset = offset
                            // The posted value is mExclusiveListData itself, so later load-more
                            // calls change that same list object in place.
                            mSafeLiveExclusiveListData.value = mExclusiveListData
                        } else {
                            mSafeLiveErrorCode.value = rescode
                        }
                    }
            return
        }
        ServiceLocator.getInstance(IUserInfo::class.java)
                .getMyUserExtraInfo(false, object : OnGetUserInfoListener {
                    override fun onGetUserExtraInfoCompleted(userExtraInfos: MutableList<UserInfo>) {
                        mSex = userExtraInfos[0].sex
                        ServiceLocator.getInstance(IDateData::class.java)
                                .pullRoomList(1, mOffset, mIgnoreUids.toList()) { roominfos, offset, rescode ->
                                    if (rescode == 0) {
                                        updateIgnoreUids(roominfos)
                                        mExclusiveListData.clear()
                                        mExclusiveListData.addAll(roominfos)
                                        mOffset = offset
                                        mSafeLiveExclusiveListData.value = mExclusiveListData
                                    } else {
                                        mSafeLiveErrorCode.value = rescode
                                    }
                                }
                    }

                    override fun onGetUserInfoFailed(error: Int, uids: List<Long>) {
                        // A user-info failure is reported with the fixed code -2, and no room
                        // request is made.
                        mSafeLiveErrorCode.value = -2
                    }
                })
    }

    /**
     * 记录请求返回的房主uid，最多保留 IGNORE_UID_SIZE 个
     */
    private fun updateIgnoreUids(list: List<RoomInfo>) {
        // Evicting before each add keeps the set at most IGNORE_UID_SIZE. A LinkedHashSet iterates
        // in insertion order, so its first element is the oldest owner. With 1000 uids stored, an
        // owner already present still evicts the oldest, and its add does nothing, which leaves
        // 999.
        for (item in list) {

            // 如果集合的容量大于等于指定数量，移除最先添加的元素
            if (mIgnoreUids.size >= IGNORE_UID_SIZE) {
                val iterator = mIgnoreUids.iterator()
                if (iterator.hasNext()) {
                    val deleteElement = iterator.next()
                    mIgnoreUids.remove(deleteElement)
                }
            }

            // 无论任何情况下都加入新添加的元素
            mIgnoreUids.add(item.owner)
        }

    }

    companion object {
        const val IGNORE_UID_SIZE = 1000
    }
}
