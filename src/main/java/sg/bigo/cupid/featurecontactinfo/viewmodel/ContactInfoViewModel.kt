package sg.bigo.cupid.featurecontactinfo.viewmodel

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import kotlinx.coroutines.launch
import sg.bigo.common.AppContext
import sg.bigo.common.ResourceUtils
import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featurecontactinfo.R
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.servicecontactinfoapi.OnGetUserInfoListener
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicecontactinfoapi.guard.GuardInfo
import sg.bigo.cupid.servicecontactinfoapi.guard.IGuardInfo
import sg.bigo.cupid.servicecontactinfoapi.guard.OnGetGuardInfoListener
import sg.bigo.cupid.servicefriend.BlackListCheckCallback
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.servicefriend.IBlackListUpdateCallback
import sg.bigo.cupid.servicefriend.visitor.IVisitor
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.servicerecommendapi.IRecommend
import sg.bigo.cupid.serviceroomapi.loversbinding.ILoversBinding
import sg.bigo.cupid.serviceroomapi.loversbinding.UnbindLoversCallback
import sg.bigo.cupid.serviceroomapi.loversbinding.UserLoversCallback
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomResultReport
import sg.bigo.cupid.serviceroomapi.userroomstatus.EInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatus
import sg.bigo.cupid.serviceroomapi.userroomstatus.UserInRoomStatusUtil
import sg.bigo.cupid.statis.roomstat.OthersCommonStatReport
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The profile page's data: the user's profile (base, verification, extra information, partner wishes,
 * declaration), whether the viewer has them on the black list, the lover, the room they are in, and
 * which button the page offers (a message to a friend, else a like, or a gift to one the viewer likes already).
 */
class ContactInfoViewModel : BaseViewModel() {
    var uid = 0L

    val userInfoLiveData = SafeLiveData<UserInfo>()
    val baseInfoLiveData = SafeLiveData<UserInfo>()
    /** The viewer's own base profile, and whether it lacks a photo (the user's extra info then stays hidden) */
    val userBaseInfo = SafeLiveData<UserInfo>()
    val needCompleteInfo = SafeLiveData<Boolean>()
    val verificationLiveData = SafeLiveData<UserInfo>()
    val extraInfoLiveData = SafeLiveData<UserInfo>()
    val merryInfoLiveData = SafeLiveData<UserInfo>()
    val declarationLiveData = SafeLiveData<UserInfo>()
    val blackListState = SafeLiveData<Boolean>()
    val loverState = SafeLiveData<Long>()
    val loverInfoLiveData = SafeLiveData<UserInfo>()
    /** The lover release's result code (0: done) */
    val releaseLoverResult = SafeLiveData<Int>()
    /** The kind of room the user is in, its bar's wave, and why a tap on it joins nothing ([EVisibleStatus] code) */
    val inRoomStatus = SafeLiveData<EInRoomStatus>()
    val waveSvga = SafeLiveData<SVGADrawable>()
    val visibleStatus = SafeLiveData<Int>()
    val giftLiveData = SafeLiveData<Boolean>()
    val likeLiveData = SafeLiveData<Boolean>()
    val msgLiveData = SafeLiveData<Boolean>()
    /** Whether a like must wait for the viewer's photo (the upload guide shows instead) */
    val uploadAvatarResult = SafeLiveData<Boolean>()
    /** A moved out of the black list: done or not */
    val removeBlackListResult = SafeLiveData<Boolean>()
    val recommendLiveData = SafeLiveData<Int>()
    val shortInfoLiveData = SafeLiveData<String>()
    val merryStateLiveData = SafeLiveData<Int>()
    val guardLiveData = SafeLiveData<GuardPendant>()
    /** Who guards the user and whom they guard */
    val guardInfo = SafeLiveData<GuardInfo>()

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

    /** Another user's profile. */
    fun fetchUserInfo(uid: Long) {
        ServiceLocator.getInstance(IUserInfo::class.java).getUserExtraInfoByUid(uid, true, userInfoListener)
        ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUids(listOf(ProtoConfig.getUid()), false, UserBaseInfoListener(this))
        ServiceLocator.getInstance(IVisitor::class.java).addVisitorSession(mutableListOf(uid), false, EmptyIntAction)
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
                ServiceLocator.getInstance(IUserInfo::class.java).getUserExtraInfoByUid(loverUid, false, LoverInfoListener(this@ContactInfoViewModel))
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
                releaseLoverResult.postValue(resultCode)
                if (resultCode != 0) {
                    shortInfoLiveData.postValue(resultStr)
                }
            }
        })
    }

    /**
     * Whether the user is a friend (a message), else how the viewer and the user like each other
     * (RecommendLikeStatusCallback: a like, or a gift once the viewer likes them).
     */
    fun fetchRecommendStatus(uid: Long) {
        ServiceLocator.getInstance(FriendService::class.java).isFriend(uid, object : sg.bigo.cupid.servicefriend.FriendListCheckCallback {
            override fun onResult(result: Boolean) {
                if (result) msgLiveData.postValue(true)
                else ServiceLocator.getInstance(IRecommend::class.java).getRecommendLikeStatus(mutableListOf(uid), RecommendLikeStatusCallback(this@ContactInfoViewModel, uid))
            }
        })
    }

    fun fetchMerryInfo(uid: Long) {
    }

    /** The guard relation of the user whose page this is */
    fun loadAdditionalInfo() {
        ServiceLocator.getInstance(IGuardInfo::class.java).getGuardInfoByUid(uid, false, object : OnGetGuardInfoListener() {
            override fun onGetGuardInfoCompleted(guardInfo: GuardInfo) {
                this@ContactInfoViewModel.guardInfo.value = guardInfo
            }

            override fun onGetGuardInfoFailed() {
            }
        })
    }

    /** The wave that plays on the in-room bar */
    fun loadWaveSvga() {
        SVGAParser(AppContext.getApplicationContext()).parse("room_status.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                ThreadUtils2.runOnUiThread(Runnable { waveSvga.value = SVGADrawable(videoItem) })
            }

            override fun onError() {
                Log.e("ContactInfoViewModel", "SVGA parse error!")
            }
        })
    }

    /** Another user's page asks the server for the viewer's own profile next time. */
    fun clearSelfCache() {
    }

    fun updateMyState(state: Int) {
    }

    fun prefetchRoomStatus(uid: Long) {
        viewModelScope.launch { getUserInRoomStatus(uid) }
    }

    /** The kind of room the user is in; none (or unknown) hides the bar */
    fun postUserInRoomStatus(status: UserInRoomStatus?) {
        inRoomStatus.postValue(if (status == null) EInRoomStatus.DEFAULT else UserInRoomStatusUtil.getUserInRoomType(status))
    }

    /** A tap on the in-room bar that joined nothing, reported with the kind of room the user is in */
    fun reportInRoomResult(inRoomResult: EInRoomResultReport) {
        OthersCommonStatReport.CLICK_IN_ROOM_STATUS_VISIT.Params(result = inRoomResult.resultCode,
            roomType = UserInRoomStatusUtil.getReportEnterRoomType(inRoomStatus.value ?: EInRoomStatus.DEFAULT).roomType).send()
    }

    fun isMerryRequiredEmpty(userInfo: UserInfo): Boolean = userInfo.marry_required_info.run {
        age.isEmpty() && height.isEmpty() && minEducation.toInt() == 0
    }

    fun isExtraInfoEmpty(userInfo: UserInfo): Boolean = userInfo.run {
        listOf(education, house, car, body_type, married, features, coha_before_marriage, interest, live_with_parents)
            .all { it.toInt() == 0 } && career == 0
    }

    companion object {
        /** A profile without a photo is incomplete */
        fun isInfoIncomplete(userInfo: UserInfo): Boolean = userInfo.avatar.isEmpty()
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
        viewModel.removeBlackListResult.postValue(true)
    }

    override fun onFailed() {
        viewModel.removeBlackListResult.postValue(false)
    }
}
