/*
 * Mirrors FriendService's unread count of accepted friend requests into friendReqData. onCreate
 * registers the observer and then seeds the current count. Each change re-reads the count, and
 * onDestroy unregisters the same observer instance.
 */
package sg.bigo.cupid.featureim

import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.servicefriend.FriendReqChangeObserver
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.mobile.android.factory.ServiceLocator

/** The count of friend requests not yet seen, kept up to date while the view model lives. */
class FriendReqViewModel : BaseViewModel() {
    val friendReqData: SafeLiveData<Int> = SafeLiveData()

    /**
     * Kept in a field so onDestroy can remove the very object onCreate added.
     */
    private val observer = object : FriendReqChangeObserver {
        override fun onReqChange() {
            friendReqData.setValue(ServiceLocator.getInstance(FriendService::class.java).getAcceptedFriendReqUnread())
        }
    }

    override fun onCreate() {
        val friends = ServiceLocator.getInstance(FriendService::class.java)
        // Registering before the first read means a change that lands in between still triggers a
        // fresh read.
        friends.addAcceptedFriendReqObserver(observer)
        friendReqData.setValue(friends.getAcceptedFriendReqUnread())
    }

    override fun onDestroy() {
        ServiceLocator.getInstance(FriendService::class.java).removeAcceptedFriendReqObserver(observer)
    }
}
