/*
 * Loads the blocked-user list from FriendService in pages of 20 and publishes each page through
 * LiveData. Passing true to refreshBlackList restarts at page 1; passing false continues from the
 * next page unless a request is still running. Page 1 goes to mRefreshResult and later pages go to
 * mLoadMoreResult, with null marking a failed request. The caller and the async callback share
 * mIndex, isRefreshing and isRefreshedAll.
 */
package sg.bigo.cupid.featuresetting.blacklist

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.servicefriend.IBlackListCallback
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.servicefriend.model.BlackUserInfo
import sg.bigo.mobile.android.factory.ServiceLocator

class BlackListModel : BaseViewModel() {
    var needRefresh = false
    @Volatile
    var isRefreshedAll = false
    @Volatile
    private var isRefreshing = false
    @Volatile
    private var mIndex = 1

    var mRefreshResult = SafeLiveData<MutableList<BlackListItemBean>?>()
    var mLoadMoreResult = SafeLiveData<MutableList<BlackListItemBean>?>()

    override fun onCreate() {

    }

    fun refreshBlackList(refreshNew: Boolean) {
        if (!refreshNew && isRefreshing) {
            return
        }
        if (refreshNew) {
            mIndex = 1
            isRefreshedAll = false
        }
        val index = mIndex
        isRefreshing = true
        ServiceLocator.getInstance(FriendService::class.java)?.getBlackList(index, 20, object: IBlackListCallback {
            override fun onResult(list: List<BlackUserInfo>) {
                // Drops a stale page: if a load-more for page 2 is in flight and a refresh resets
                // mIndex to 1, the page-2 result sees 2 != 1 and is ignored.
                if (index != mIndex) {
                    return
                }
                val beanList = mutableListOf<BlackListItemBean>()
                // Debug text, built but not used
                StringBuilder("(onSuccess):index: ").append(mIndex).append(",size: ").append(beanList.size)
                for (info in list) {
                    beanList.add(BlackListItemBean(info))
                }
                if (index == 1) {
                    mRefreshResult.setValue(beanList)
                } else {
                    mLoadMoreResult.setValue(beanList)
                }
                // A page shorter than 20 rows, for example 7, means there are no further pages.
                if (list.size < 20) {
                    isRefreshedAll = true
                }
                mIndex++
                isRefreshing = false
            }

            override fun onFailed() {
                if (index == 1) {
                    mRefreshResult.setValue(null)
                } else {
                    mLoadMoreResult.setValue(null)
                }
                isRefreshing = false
            }
        })
    }
}
