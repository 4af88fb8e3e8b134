/*
 * Keeps a cached list of friend uids and answers friend queries through requests sent with
 * ProtoSourceHelper. fetch fills buddyList page by page, restarting it at page 1 and telling the
 * ListFetcher callback how each page went. Once isFetched() is true, isFriend uses that list when
 * the server times out, and keeps it in step with each server answer. getFriendList requests one
 * page on its own, joins its uids with user base info from the IUserInfo service into BuddyInfo
 * entries, and never touches buddyList. addFriend and deleteFriend let other code edit the cached
 * list directly.
 */
package sg.bigo.cupid.servicefriend.manager

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import live.sg.bigo.svcapi.options.RequestUICallback
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicefriend.IFriendListCallback
import sg.bigo.cupid.servicefriend.FriendListCheckCallback
import sg.bigo.cupid.servicefriend.bean.BuddyInfo
import sg.bigo.cupid.servicefriend.manager.base.ListFetcher
import sg.bigo.cupid.servicefriend.manager.base.ListFetcherContainer
import sg.bigo.cupid.servicefriend.protocol.PCS_CheckIsBuddyReq
import sg.bigo.cupid.servicefriend.protocol.PCS_CheckIsBuddyRsp
import sg.bigo.cupid.servicefriend.protocol.PCS_GetBuddyPageReq
import sg.bigo.cupid.servicefriend.protocol.PCS_GetBuddyPageRsp
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

class FriendListManager : ListFetcherContainer() {
    private val TAG = "FriendListManager"

    /**
     * Cached friend uids in the order pages arrived. fetch appends whole pages, while isFriend and
     * addFriend add a uid only when it is absent.
     */
    val buddyList: MutableList<Long> = mutableListOf()

    /** The cached list answers only once it holds the whole list (the last page came in). */
    private val isCacheEnabled: Boolean
        get() = isFetched()
    override fun fetch(
        pageIndex: Int,
        pageSize: Int,
        fetchCallback: (ListFetcher.OnFetchCallback)?
    ) {
        // the first page starts a fresh cached list
        if (pageIndex == 1) {
            buddyList.clear()
        }
        val pcsGetBuddyPageReq = PCS_GetBuddyPageReq().apply {
            seqId = ProtoSourceHelper.getNextSeqId()
            // toShort keeps only the low 16 bits, so a page index above 32767 wraps (for example,
            // 40000 becomes -25536); the same holds for pageSize.
            index = pageIndex.toShort()
            this.pageSize = pageSize.toShort()
        }

        ProtoSourceHelper.getInstance()
            .send(pcsGetBuddyPageReq, object : RequestUICallback<PCS_GetBuddyPageRsp>() {
                override fun onUIResponse(res: PCS_GetBuddyPageRsp) {
                    Log.i(TAG, "fetch friend list res -> $res")
                    // With resCode 0 the page's uids are appended whatever state is, and the
                    // callback hears the outcome before buddyList grows. Any other resCode, like a
                    // timeout, reports an incomplete fetch and appends nothing.
                    if (res.resCode == 0) {
                        if (res.state == 1) {
                            fetchCallback?.notifyFetchFail()
                        } else {
                            fetchCallback?.notifyFetchCompleted()
                        }
                        buddyList.addAll(res.uids)
                    } else {
                        fetchCallback?.notifyFetchInCompleted()
                    }
                }

                override fun onUITimeout() {
                    Log.w(TAG, "fetch friend list timeout")
                    fetchCallback?.notifyFetchInCompleted()
                }
            })

    }

    fun isFriend(uid: Long, callback: FriendListCheckCallback) {
        val req = PCS_CheckIsBuddyReq().apply {
            seqId = ProtoSourceHelper.getNextSeqId()
            peerUid = uid
        }
        ProtoSourceHelper.getInstance().send(req, object : RequestUICallback<PCS_CheckIsBuddyRsp>() {
            override fun onUITimeout() {
                // fall back to the cached list when the server does not answer
                val isCacheEnabled = isCacheEnabled
                if (isCacheEnabled) {
                    for (buddy in buddyList) {
                        if (uid == buddy) {
                            callback.onResult(true)
                            return
                        }
                    }
                    callback.onResult(false)
                } else {
                    callback.onResult(false)
                }
            }

            override fun onUIResponse(res: PCS_CheckIsBuddyRsp?) {
                if (res != null) {
                    callback.onResult(res.isBuddy == 1)
                    // A server answer also corrects a complete cache, adding or dropping uid so
                    // later timeouts see the latest state; a partial list is left alone.
                    if (isCacheEnabled) {
                        if (res.isBuddy == 1) {
                            if (!buddyList.contains(uid)) {
                                buddyList.add(uid)
                            }
                        } else {
                            buddyList.remove(uid)
                        }
                    }
                    return
                }

                // A null response counts as not a friend and leaves buddyList unchanged.
                callback.onResult(false)
            }
        })
    }

    /**
     * Reports only through IFriendListCallback, so pages loaded here do not change the cache that
     * isFriend relies on.
     */
    fun getFriendList(page: Int, callback: IFriendListCallback) {
        val pcsGetBuddyPageReq = PCS_GetBuddyPageReq().apply {
            seqId = ProtoSourceHelper.getNextSeqId()
            // Only the page index is set here; unlike fetch, no pageSize is given.
            index = page.toShort()
        }

        ProtoSourceHelper.getInstance().send(
            pcsGetBuddyPageReq,
            object : RequestUICallback<PCS_GetBuddyPageRsp>() {
                override fun onUIResponse(res: PCS_GetBuddyPageRsp) {
                    Log.i(TAG, "fetch friend list res -> $res")
                    if (res.resCode == 0) {
                        // The user info request runs only after a resCode of 0. Its failure, like
                        // a bad resCode or a timeout, ends in onFetchFailed.
                        ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUids(
                            res.uids.toMutableList(), true,
                            object : OnGetUserInfoListener {
                                override fun onGetUserInfoFailed(error: Int, uids: List<Long>) {
                                    callback.onFetchFailed()
                                }

                                override fun onGetUserBaseInfoCompleted(userBaseInfos: MutableList<UserInfo>) {
                                    Log.i(TAG, "fetch friend list user info = $userBaseInfos")
                                    val result = mutableListOf<BuddyInfo>()
                                    // Indexing by uid lets each server uid find its info in one
                                    // lookup; if two infos share a uid, the later one wins. For
                                    // example, uids [5, 7] with info only for 7 gives
                                    // BuddyInfo(uid 5) and BuddyInfo(uid 7 with name, age, avatar,
                                    // sex and signature).
                                    val userMap = mutableMapOf<Long, UserInfo>()
                                    userBaseInfos.forEach {
                                        userMap[it.uid] = it
                                    }
                                    // keep the server's order; uids without user info get an entry with only the uid
                                    for (id in res.uids.toMutableList()) {
                                        val userInfo = userMap[id]
                                        result.add(BuddyInfo().apply {
                                            uid = id
                                            userInfo?.run {
                                                this@apply.name = name
                                                this@apply.age = getActualAge()
                                                this@apply.avatar = avatar
                                                this@apply.sex = sex
                                                this@apply.signature = signature
                                            }
                                        })
                                    }
                                    callback.onFetchSuccess(result)
                                }
                            })
                    } else {
                        callback.onFetchFailed()
                    }
                }

                override fun onUITimeout() {
                    Log.w(TAG, "fetch friend list timeout")
                    callback.onFetchFailed()
                }
            }
        )
    }

    fun addFriend(uid: Long) {
        // The contains check keeps addFriend from adding a second copy of a uid.
        if (!buddyList.contains(uid)) {
            buddyList.add(uid)
        }
    }

    fun deleteFriend(uid: Long) {
        // remove drops only the first matching uid and does nothing if it is absent.
        buddyList.remove(uid)
    }
}
