package sg.bigo.cupid.featuresetting.blacklist

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.servicefriend.BuddyListCallback
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.servicefriend.bean.BuddyBlackInfo
import sg.bigo.mobile.android.factory.ServiceLocator

class BlackListModel : BaseViewModel() {
    var needRefresh = false
    @Volatile
    private var isRefreshedAll = false
    @Volatile
    private var isRefreshing = false
    @Volatile
    private var mIndex = 1

    var mLiveDataSetBlackList = SafeLiveData<MutableList<BlackListItemBean>>()
    var mLiveDataAddBlackList = SafeLiveData<MutableList<BlackListItemBean>>()

    override fun onCreate() {

    }

    fun refreshBlackList(refreshNew: Boolean) {
        // Paging is skipped while a request is in flight; a fresh load always goes ahead and
        // restarts at page 1.
        if (!refreshNew && isRefreshing) {
            return
        }
        if (refreshNew) {
            mIndex = 1
            isRefreshedAll = false
        }
        val index = mIndex
        isRefreshing = true
        ServiceLocator.getInstance(FriendService::class.java)?.getBlackList(index, 20, object:BuddyListCallback {
            override fun onSuccess(list: List<BuddyBlackInfo>) {
                // A reply whose page no longer matches mIndex, e.g. after a fresh load reset it,
                // is discarded.
                if (index != mIndex) {
                    return
                }
                val beanList = mutableListOf<BlackListItemBean>()
                // Debug text, built but not used
                StringBuilder("(onSuccess):index: ").append(mIndex).append(",size: ").append(beanList.size)
                for (info in list) {
                    beanList.add(BlackListItemBean(info))
                }
                // Page 1 replaces the whole list; later pages are appended.
                if (index == 1) {
                    mLiveDataSetBlackList.value = beanList
                } else {
                    mLiveDataAddBlackList.value = beanList
                }
                // A page shorter than 20 marks the end; a full page of 20 means more may follow.
                if (list.size < 20) {
                    isRefreshedAll = true
                }
                // Advanced only on success, so a failed page is requested again next time.
                mIndex++
                isRefreshing = false
            }

            override fun onFailure() {
                if (index == 1) {
                    mLiveDataSetBlackList.value = null
                } else {
                    mLiveDataAddBlackList.value = null
                }
                isRefreshing = false
            }
        })
    }
}
