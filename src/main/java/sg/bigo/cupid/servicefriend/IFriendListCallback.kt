package sg.bigo.cupid.servicefriend

import sg.bigo.cupid.servicefriend.bean.BuddyInfo

/** Gets a page of friends with their profiles, or the failure. */
interface IFriendListCallback {
    fun onFetchSuccess(friends: MutableList<BuddyInfo>)

    fun onFetchFailed()
}
