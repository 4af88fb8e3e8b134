/*
 * Sends the user's mic requests for the current room and keeps two results between calls: the wait
 * list joined with the applicants' profiles, and the first-apply flag. Apply and cancel go out as
 * wait-list operations, while leave and kick are passed to services looked up through
 * ServiceLocator. The kept list is replaced only after a successful fetch, so a failed fetch
 * leaves the last one in place for the cache getters and for pulls with inTime false.
 */
package sg.bigo.cupid.serviceroom.micopt

import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.micopt.kickmic.IMicLinkKickout
import sg.bigo.cupid.serviceroom.micopt.leavemic.IMicLinkLeave
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.servicecontactinfoapi.IUserInfo
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode
import sg.bigo.cupid.serviceroomapi.micopt.ApplyMicUserInfo
import sg.bigo.cupid.serviceroomapi.micopt.IApplyMicLstCallback
import sg.bigo.cupid.serviceroomapi.micopt.IFirstApplyMicCallBack
import sg.bigo.cupid.serviceroomapi.micopt.IMicOptApi
import sg.bigo.cupid.serviceroomapi.roomoperate.EOprMicLinkWaitUserOP
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The user's mic operations in the current room: applying for a mic (the room's wait list) and
 * taking it back, leaving the mic, the owner's kick, and the wait list, kept between pulls. A
 * request without an answer gives [EMicLinkResCode.MicLinkTimeout]. The kept wait list is the room's: a leave drops it.
 */
class MicOptImpl : IMicOptApi, ILeaveRoomCallback {
    companion object {
        private val TAG = buildLogTag("MicOptImpl")
    }

    /**
     * Swapped whole and never changed in place, so a list handed out earlier keeps its contents.
     */
    private var mApplyMicList: List<ApplyMicUserInfo> = emptyList()
    private var mIsFirstApplyMic = false

    init {
        // Subscribing at construction is what lets onLeaveRoom reach this instance.
        EventCenter.subscribe(this)
    }

    override fun onLeaveRoom() {
        mApplyMicList = emptyList()
    }

    override suspend fun applyMic(): Byte = applyMicForSecretRoom(roomEntity.roomId).resCode

    override suspend fun applyMicForSecretRoom(roomId: Long): EMicLinkResCode {
        // The secret type always comes from the current room entity, even for a roomId passed in.
        val res = sendOprMicLinkWait(roomId, roomEntity.secretType.secretType, EOprMicLinkWaitUserOP.APPLY)
        Log.i(TAG, "applyMic roomId: $roomId, res: $res")
        return if (res == null) EMicLinkResCode.MicLinkTimeout else EMicLinkResCode.fromValue(res.resCode)
    }

    override fun leaveMic() {
        ServiceLocator.getInstance(IMicLinkLeave::class.java).leaveMicLink()
    }

    override fun kickoutMic(targetUid: Long) {
        ServiceLocator.getInstance(IMicLinkKickout::class.java).stopMicLink(targetUid)
    }

    override suspend fun cancelApplyMic(): Byte {
        val res = sendOprMicLinkWait(roomEntity.roomId, roomEntity.secretType.secretType, EOprMicLinkWaitUserOP.CANCEL)
        return res?.resCode ?: EMicLinkResCode.MicLinkTimeout.resCode
    }

    override suspend fun getApplyMicList(inTime: Boolean): List<ApplyMicUserInfo>? {
        // inTime false reads the kept list only, with no request and no listener call.
        if (!inTime) {
            return mApplyMicList
        }
        val res = sendGetMicLinkWaitList()
        // No answer, or a failed one, returns null and keeps the old list.
        if (res == null || res.resCode != EMicLinkResCode.MicLinkSuccessc.resCode) {
            return null
        }
        // the applicants' profiles, as the owner's wait list shows them
        val profiles = ServiceLocator.getInstance(IUserInfo::class.java).getUserBaseInfoByUidsCoroutines(res.uids.toList(), false)
        // Order follows res.uids; a uid without a profile still gets an entry, with empty strings
        // and 0 for sex and age. With uids [7, 9], firstApply {9: 1} and a profile only for 7, uid
        // 7 gets its profile and first false, and uid 9 gets empty fields and first true; a
        // missing key reads as null, not 1.
        mApplyMicList = res.uids.map { uid ->
            val user = profiles.find { it.uid == uid }
            ApplyMicUserInfo(uid, user?.name ?: "", user?.avatar ?: "", user?.sex?.toInt() ?: 0, user?.getActualAge() ?: 0,
                user?.location ?: "", false, res.firstApply[uid] == 1.toByte())
        }
        EventCenter.getPublisher(IApplyMicLstCallback::class.java).onApplyMicListChange(mApplyMicList)
        return mApplyMicList
    }

    override suspend fun pullApplyMicList(inTime: Boolean) {
        getApplyMicList(inTime)
        // a pull of the kept list hands it to the listeners as a fresh one does
        if (!inTime) {
            EventCenter.getPublisher(IApplyMicLstCallback::class.java).onApplyMicListChange(mApplyMicList)
        }
    }

    override fun getMicListFromCache(): List<ApplyMicUserInfo> = mApplyMicList

    override fun isFirstApplyMic() {
        appScope.launch(AppDispatchers.Fast_UI) {
            // No answer leaves the flag as it was.
            val res = sendGetFirstMicReq() ?: return@launch
            mIsFirstApplyMic = res.isFirst == 1.toByte()
            if (mIsFirstApplyMic) {
                EventCenter.getPublisher(IFirstApplyMicCallBack::class.java).onShowFirstApplyMic()
            }
        }
    }

    override fun isFirstApplyMicFromCache(): Boolean = mIsFirstApplyMic
}
