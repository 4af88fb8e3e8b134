package sg.bigo.cupid.servicefriend

import sg.bigo.cupid.servicefriend.bean.BuddyReq

/** Gets a page of friend requests with the peers' profiles, or the failure. */
interface IFriendReqListCallback {
    fun onSuccess(list: MutableList<BuddyReq>)

    fun onError()
}
