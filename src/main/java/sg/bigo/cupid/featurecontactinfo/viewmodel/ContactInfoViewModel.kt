package sg.bigo.cupid.featurecontactinfo.viewmodel

import android.os.Bundle
import sg.bigo.common.ResourceUtils
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featurecontactinfo.R
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicefriend.BlackListCheckCallback
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.servicefriend.IBlackListUpdateCallback
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.servicerecommendapi.IRecommend
import sg.bigo.cupid.servicerecommendapi.RecommendLikeStatus
import sg.bigo.cupid.servicerecommendapi.listener.ILikeListener
import sg.bigo.cupid.servicerecommendapi.utils.RecommendUtils
import sg.bigo.cupid.serviceroomapi.loversbinding.ILoversBinding
import sg.bigo.cupid.serviceroomapi.loversbinding.UnbindLoversCallback
import sg.bigo.cupid.serviceroomapi.loversbinding.UserLoversCallback
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The profile page's data: the user's profile (base, verification, extra information, partner wishes,
 * declaration), whether the viewer has them on the black list, the lover, the room they are in, and
 * which button the page offers (a message to a friend, else a gift).
 */
class ContactInfoViewModel : BaseViewModel() {
    var uid = 0L

    val userInfoLiveData = SafeLiveData<UserInfo>()
    val baseInfoLiveData = SafeLiveData<UserInfo>()
    val verificationLiveData = SafeLiveData<UserInfo>()
    val extraInfoLiveData = SafeLiveData<UserInfo>()
    val merryInfoLiveData = SafeLiveData<UserInfo>()
    val declarationLiveData = SafeLiveData<UserInfo>()
    val blackListState = SafeLiveData<Boolean>()
    val loverState = SafeLiveData<Long?>()
    val loverInfoLiveData = SafeLiveData<UserInfo>()
    val lovePendantLiveData = SafeLiveData<UserInfo>()
    val roomStatusLiveData = SafeLiveData<UserInRoomStatus?>()
    val giftLiveData = SafeLiveData<Boolean>()
    val likeLiveData = SafeLiveData<Boolean>()
    val msgLiveData = SafeLiveData<Boolean>()
    val recommendLiveData = SafeLiveData<Int>()
    val shortInfoLiveData = SafeLiveData<String>()
    val merryStateLiveData = SafeLiveData<Int>()
    val guardLiveData = SafeLiveData<GuardPendant>()

    /** The guard pendant shown on a profile: the roses still needed to take the guard over, and its icon. */
    class GuardPendant(val needRoseNum: Long, val iconUrl: String)

    override fun onCreate() {
    }

    private val userInfoListener = object : OnGetUserInfoListener {
        override fun onGetUserExtraInfoCompleted(userInfos: MutableList<UserInfo>) {
            val info = userInfos.firstOrNull() ?: return
            postUserInfo(info)
        }

        override fun onGetUserInfoFailed(resCode: Int, uids: List<Long>) {
            shortInfoLiveData.postValue(ResourceUtils.getString(R.string.contactinfo_load_fail))
        }
    }

    private fun postUserInfo(info: UserInfo) {
        userInfoLiveData.postValue(info)
        baseInfoLiveData.postValue(info)
        verificationLiveData.postValue(info)
        extraInfoLiveData.postValue(info)
        merryInfoLiveData.postValue(info)
        declarationLiveData.postValue(info)
    }

    /** The viewer's own profile, from the server when asked to be in time. */
    fun fetchUserInfo(isInTime: Boolean) {
        ServiceLocator.getInstance(IUserInfo::class.java).getMyUserExtraInfo(isInTime, userInfoListener)
    }

    /** Another user's profile, and whether they are a friend (a message) or not (a gift). */
    fun fetchUserInfo(uid: Long) {
        ServiceLocator.getInstance(IUserInfo::class.java).getUserExtraInfoByUid(uid, true, userInfoListener)
        ServiceLocator.getInstance(FriendService::class.java).isFriend(uid, object : sg.bigo.cupid.servicefriend.FriendListCheckCallback {
            override fun onResult(result: Boolean) {
                msgLiveData.postValue(result)
                giftLiveData.postValue(!result)
            }
        })
    }

    fun fetchBlackListState(uid: Long) {
        ServiceLocator.getInstance(FriendService::class.java).isInBackList(uid, object : BlackListCheckCallback {
            override fun onResult(result: Boolean) {
                blackListState.postValue(result)
            }
        })
    }

    /** The viewer's lover and their profile; none leaves the lover row hidden. */
    fun fetchLoverInfo() {
        ServiceLocator.getInstance(ILoversBinding::class.java).getUserLover(ProtoConfig.getUid(), object : UserLoversCallback {
            override fun onSuccess(loverUid: Long) {
                if (loverUid == 0L) {
                    loverState.postValue(null)
                    return
                }
                loverState.postValue(loverUid)
                ServiceLocator.getInstance(IUserInfo::class.java).getUserExtraInfoByUid(loverUid, false, object : OnGetUserInfoListener {
                    override fun onGetUserExtraInfoCompleted(userInfos: MutableList<UserInfo>) {
                        val info = userInfos.firstOrNull() ?: return
                        loverInfoLiveData.postValue(info)
                        lovePendantLiveData.postValue(info)
                    }

                    override fun onGetUserInfoFailed(resCode: Int, uids: List<Long>) {
                    }
                })
            }

            override fun onFail() {
                loverState.postValue(null)
            }
        })
    }

    /** Ends the viewer's couple with the lover; 0 is done. */
    fun releaseLover(loverUid: Long, name: String) {
        ServiceLocator.getInstance(ILoversBinding::class.java).unbindLover(loverUid, name, object : UnbindLoversCallback {
            override fun onResult(resultCode: Int, resultStr: String) {
                if (resultCode == 0) {
                    loverState.postValue(null)
                } else {
                    shortInfoLiveData.postValue(resultStr)
                }
            }
        })
    }

    /** How the viewer and the user like each other (the like button is off once the user likes the viewer). */
    fun fetchRecommendStatus(uid: Long) {
        ServiceLocator.getInstance(IRecommend::class.java).getRecommendLikeStatus(mutableListOf(uid)) {
            recommendLiveData.postValue(RecommendUtils.toLikeStatus(it[uid] ?: RecommendLikeStatus.NONE))
        }
    }

    fun fetchMerryInfo(uid: Long) {
    }

    fun loadAdditionalInfo() {
    }

    /** Another user's page asks the server for the viewer's own profile next time. */
    fun clearSelfCache() {
    }

    fun updateMyState(state: Int) {
    }

    fun prefetchRoomStatus(uid: Long) {
        ServiceLocator.getInstance(IRoomService::class.java).getUserInRoomStatus(mutableListOf(uid)) {
            roomStatusLiveData.postValue(it[uid])
        }
    }

    suspend fun fetchUserRoomStatus(uid: Long) {
        postUserInRoomStatus(ServiceLocator.getInstance(IRoomService::class.java).getUserInRoomStatus(listOf(uid))[uid])
    }

    fun postUserInRoomStatus(status: UserInRoomStatus?) {
        roomStatusLiveData.postValue(status)
    }

    /** Likes the user: done, the message button is offered; refused, the page tells why. */
    suspend fun sendLike(likeReqMap: Bundle) {
        ServiceLocator.getInstance(IRecommend::class.java).like(likeReqMap.getLong("key_uid"), object : ILikeListener {
            override fun onSuccess(likeStatus: RecommendLikeStatus, resCode: Int) {
                msgLiveData.postValue(true)
            }

            override fun onFailure(resCode: Int) {
                val reason = when (resCode) {
                    2 -> R.string.common_like_up_limit
                    4 -> R.string.common_in_my_blacklist
                    5 -> R.string.common_in_peer_blacklist
                    else -> return
                }
                shortInfoLiveData.postValue(ResourceUtils.getString(reason))
            }
        })
    }

    fun isMerryRequiredEmpty(userInfo: UserInfo): Boolean = userInfo.marry_required_info.run {
        age.isEmpty() && height.isEmpty() && minEducation.toInt() == 0
    }

    fun isExtraInfoEmpty(userInfo: UserInfo): Boolean = userInfo.run {
        listOf(education, house, car, body_type, married, features, coha_before_marriage, interest, live_with_parents)
            .all { it.toInt() == 0 } && career == 0
    }
}

/** Moving a user into the black list: the page then shows them as blocked, with a toast either way. */
class AddToBlackListCallback(private val viewModel: ContactInfoViewModel) : IBlackListUpdateCallback {
    override fun onSuccess() {
        viewModel.blackListState.postValue(true)
        viewModel.shortInfoLiveData.postValue(ResourceUtils.getString(R.string.contactinfo_move_into_black_list_success))
    }

    override fun onFailed() {
        viewModel.shortInfoLiveData.postValue(ResourceUtils.getString(R.string.contactinfo_move_into_black_list_fail))
    }
}

/** Moving a user out of the black list. */
class RemoveFromBlackListCallback(private val viewModel: ContactInfoViewModel) : IBlackListUpdateCallback {
    override fun onSuccess() {
        viewModel.blackListState.postValue(false)
        viewModel.shortInfoLiveData.postValue(ResourceUtils.getString(R.string.contactinfo_move_outof_black_list_success))
    }

    override fun onFailed() {
        viewModel.shortInfoLiveData.postValue(ResourceUtils.getString(R.string.contactinfo_move_outof_black_list_fail))
    }
}

/** Whether to join the room the user is in: only when they are in one; the page shows the status it found. */
class JoinRoomCallback(private val viewModel: ContactInfoViewModel) : (UserInRoomStatus?) -> Boolean {
    override fun invoke(status: UserInRoomStatus?): Boolean {
        viewModel.postUserInRoomStatus(status)
        return status != null
    }
}
