package sg.bigo.cupid.featureroom.cupidroom.personcard

import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.extension.viewModelScope
import sg.bigo.cupid.common.mvvm.BaseViewModel
import sg.bigo.cupid.common.mvvm.SafeLiveData
import sg.bigo.cupid.featureroom.roomcheck.roomEntity
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.servicecontactinfoapi.UserInfo
import sg.bigo.cupid.servicecontactinfoapi.guard.GuardInfo
import sg.bigo.cupid.servicefriend.FriendService
import sg.bigo.cupid.serviceroomapi.IRoomService
import sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi
import sg.bigo.cupid.serviceroomapi.loversbinding.ILoversBinding
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roominfo.RoomEntity
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The person card's data (written from its pieces: [initUid], [muteUserOp], the observers and click listeners): the
 * user's profile, guard and avatar frame, whether the owner muted the user's chat, and the send-gift button, which
 * offers a chat to a friend and a gift (that adds a friend) to anyone else; for the owner the user's mic (invite
 * to it, kick off it, mute it: [initMicAcionBtn], [muteUserMicOp]) and lover ([LoverUidCallback]).
 */
class PersonCardViewModel : BaseViewModel() {

    /** The user the card shows. */
    var uid: Long = 0L
        private set
    /** The room the card is shown in. */
    var roomId: Long = 0L
        private set

    val userInfo = SafeLiveData<UserInfo>()
    val guardInfo = SafeLiveData<GuardInfo>()
    val avatarFrame = SafeLiveData<String>()
    /** true while the user's chat board messages are muted by the owner (read by the owner only). */
    val muteStatus = SafeLiveData<Boolean>()
    val sendGiftBtnText = SafeLiveData<String>()
    val sendGiftBtnBg = SafeLiveData<Int>()
    /** The send-gift button tapped on a friend: the chat opens. */
    val sendGiftEvent = SafeLiveData<Boolean>()
    /** The send-gift button tapped on a stranger: the gift panel opens (the gift adds a friend). */
    val addFriendEvent = SafeLiveData<Boolean>()
    /** Whether the card's viewer owns the room (the owner's actions show). */
    val hasOwnerPermission = SafeLiveData<Boolean>()
    /** The owner's mic button: kick off the mic, applied, invited or invite, and whether it can be tapped. */
    val micBtnText = SafeLiveData<String>()
    val micBtnEnabled = SafeLiveData<Boolean>()
    /** The user's mic on their seat as the owner switches it ([EMuteMicType.NOT_IN_MIC] off the seats). */
    val muteMicType = SafeLiveData<EMuteMicType>()
    val micOpEnabled = SafeLiveData<Boolean>()
    /** The mic button tapped on a seated user: true asks to confirm the kick off the mic. */
    val kickMicEvent = SafeLiveData<Boolean>()
    /** The mic button tapped on a user off the seats: true lets the owner choose a free or paid invite. */
    val invitorEvent = SafeLiveData<Boolean>()
    /** The user's lover (0 none; null when unknown). */
    val loverUid = SafeLiveData<Long>()

    /** The seat of the user, null off the seats. */
    val micPosition: Short?
        get() = roomEntity.micInfos.values.firstOrNull { it.uid != 0L && it.uid == uid }?.micIndex

    enum class EMuteMicType {
        MUTE_MIC, UNMUTE_MIC, NOT_IN_MIC
    }

    /** Shows the given user: their infos are asked for, and the owner's mute state when the viewer owns the room. */
    fun init(uid: Long) {
        this.uid = uid
        val room = getCurrentRoomEntity()
        roomId = room.roomId
        val owner = room.isMyRoom() && uid != ProtoConfig.getUid()
        hasOwnerPermission.value = owner
        viewModelScope.launch { initUid(this@PersonCardViewModel, uid, owner) }
        if (owner) {
            viewModelScope.launch { initMicAcionBtn(this@PersonCardViewModel) }
            ServiceLocator.getInstance(ILoversBinding::class.java).getUserLover(uid, LoverUidCallback(this))
        }
        ServiceLocator.getInstance(FriendService::class.java).isFriend(uid, SendGiftBtnTextCallback(this))
    }

    /** The send-gift button: a chat for a friend, the gift panel for anyone else. */
    fun onSendGiftClick() {
        ServiceLocator.getInstance(FriendService::class.java).isFriend(uid, SendGiftClickCallback(this))
    }

    /** The owner mutes the user's chat, or lifts the mute, through the room's chat board. */
    suspend fun muteUserOp() = coroutineScope {
        muteUserOp(this@PersonCardViewModel)
        muteStatus.value = ServiceLocator.getInstance(IChatBoardApi::class.java).pullMuteStatus(uid)
    }

    fun isOnMic(): Boolean = roomEntity.isInMicSeat(uid)

    /** The owner mutes the user's seat mic, or lifts the mute, through the room's seat operations. */
    suspend fun muteUserMicOp() = coroutineScope { muteUserMicOp(this@PersonCardViewModel) }

    /** The owner's mic button: a seated user is kicked off the mic (after a confirm), anyone else invited. */
    fun onMicBtnClick() {
        if (isOnMic()) {
            kickMicEvent.value = true
        } else {
            invitorEvent.value = userInfo.value?.sex == 1.toShort() && roomEntity.roomType == ERoomType.CUPID_ROOM
        }
    }

    /** The invite to the mic, free or paid, as the owner chose. */
    fun setFree(isFree: Boolean) {
        ServiceLocator.getInstance(IRoomService::class.java).inviteMicConnect(isFree, uid)
    }

    companion object {
        fun getCurrentRoomEntity(): RoomEntity = roomEntity
    }
}
