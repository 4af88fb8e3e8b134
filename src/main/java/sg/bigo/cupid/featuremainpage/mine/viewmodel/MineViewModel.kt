/*
 * Holds the profile fields for the mine page as SafeLiveData and fills them from ProtoConfig and
 * UserPrefs. It refills them whenever the broadcast bus delivers the MY_USER_INFO_RESPONSE action.
 * onCreate subscribes to EventCenter and the broadcast bus before the first fill, and onDestroy
 * undoes both, so events arrive only between those two calls. The maker task and mentor status
 * requests go to the IMakerTaskMentorApi service only for match-maker users. Their results are
 * published through onGetMakerTaskStatus and onGetMentorStatus into their own LiveData.
 */
package sg.bigo.cupid.featuremainpage.mine.viewmodel

import android.os.Bundle
import android.text.TextUtils
import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.eventbus.EventBusFactory
import sg.bigo.cupid.eventbus.EventBus
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.pref.UserPrefs
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.servicecontactinfoapi.bean.AuditType
import sg.bigo.cupid.servicecontactinfoapi.bean.UserType
import sg.bigo.cupid.servicemainpageapi.makermentor.EMakerTaskStatus
import sg.bigo.cupid.servicemainpageapi.makermentor.EMentorStatus
import sg.bigo.cupid.servicemainpageapi.makermentor.IGetStatusCallback
import sg.bigo.cupid.servicemainpageapi.makermentor.IMakerTaskMentorApi
import sg.bigo.mobile.android.factory.ServiceLocator

class MineViewModel : BaseViewModel(), EventBus.Subscriber, IGetStatusCallback {

    var makerTaskStatusLD = SafeLiveData<EMakerTaskStatus>()
    var mentorStatusLD = SafeLiveData<EMentorStatus>()
    var avatarLD = SafeLiveData<String>()
    var shortIdLD = SafeLiveData<Long>()
    var nickNameLD = SafeLiveData<String>()
    var genderLD = SafeLiveData<Int>()

    init {
        AppMethodBeat.i(37307)
        AppMethodBeat.o(37307)
    }

    override fun onCreate() {
        AppMethodBeat.i(37298)
        EventCenter.subscribe(this)
        EventBusFactory.getBroadcastBus().register(this, "sg.bigo.cupid.action.MY_USER_INFO_RESPONSE")
        initLiveData()
        AppMethodBeat.o(37298)
    }

    override fun onDestroy() {
        AppMethodBeat.i(37299)
        super.onDestroy()
        EventCenter.unSubscribe(this)
        EventBusFactory.getBroadcastBus().unregister(this)
        AppMethodBeat.o(37299)
    }

    /**
     * Skips any field whose source is empty or zero, so that LiveData keeps its previous value
     * instead of being cleared; for example, a shortId of 0 leaves shortIdLD unchanged.
     */
    private fun initLiveData() {
        AppMethodBeat.i(37300)
        val avatar = ProtoConfig.getAvatar()
        if (!TextUtils.isEmpty(avatar)) {
            avatarLD.setValue(avatar)
        }
        val shortId = ProtoConfig.getShortId()
        if (shortId != 0L) {
            shortIdLD.setValue(shortId)
        }

        // While the avatar status is ACS_REVIEW, the last uploaded avatar overwrites the
        // ProtoConfig avatar set above. The order matters: moving this block earlier would let the
        // ProtoConfig avatar win.
        if (UserPrefs.getInstance().getAvatarStatus() == AuditType.ACS_REVIEW.type) {
            val lastUploadAvatar = UserPrefs.getInstance().lastUploadAvatar
            if (!TextUtils.isEmpty(lastUploadAvatar)) {
                avatarLD.setValue(lastUploadAvatar)
            }
        }
        val nickName = ProtoConfig.getNickName()
        if (!TextUtils.isEmpty(nickName)) {
            nickNameLD.setValue(nickName)
        }

        val gender = ProtoConfig.getGender()
        if (gender != 0) {
            genderLD.setValue(gender)
        }
        AppMethodBeat.o(37300)
    }

    //tp 任务
    fun getMakerTaskStatus() {
        AppMethodBeat.i(37301)
        // Returns early for users who are not match makers, calling AppMethodBeat.o first so the
        // trace entry stays paired.
        if (!isMatchMaker()) {
            AppMethodBeat.o(37301)
            return
        }

        ServiceLocator.getInstance(IMakerTaskMentorApi::class.java).getMakerTaskStatus()
        AppMethodBeat.o(37301)
    }

    //新人 mentor
    fun getMentorStatus() {
        AppMethodBeat.i(37302)
        if (!isMatchMaker()) {
            AppMethodBeat.o(37302)
            return
        }

        ServiceLocator.getInstance(IMakerTaskMentorApi::class.java).getMentorStatus()
        AppMethodBeat.o(37302)
    }

    private fun isMatchMaker(): Boolean {
        AppMethodBeat.i(37303)
        // True for either the male or the female match-maker type; any other userType value gives
        // false.
        val isMatchMaker = (UserPrefs.getInstance().userType == UserType.MATCH_MAKER_MALE.type
                || UserPrefs.getInstance().userType == UserType.MATCH_MAKER_FEMALE.type)
        AppMethodBeat.o(37303)
        return isMatchMaker
    }

    override fun onGetMakerTaskStatus(status: EMakerTaskStatus) {
        AppMethodBeat.i(37304)
        makerTaskStatusLD.setValue(status)
        AppMethodBeat.o(37304)
    }

    override fun onGetMentorStatus(status: EMentorStatus) {
        AppMethodBeat.i(37305)
        mentorStatusLD.setValue(status)
        AppMethodBeat.o(37305)
    }

    override fun onEvent(event: String?, extras: Bundle?) {
        AppMethodBeat.i(37306)
        // A matching event re-reads every field through initLiveData, so the page picks up the new
        // user info; other events are ignored.
        if (TextUtils.equals(event, "sg.bigo.cupid.action.MY_USER_INFO_RESPONSE")) {
            initLiveData()
        }
        AppMethodBeat.o(37306)
    }

    companion object
}
