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
import sg.bigo.cupid.serviceroomapi.chatboard.IChatBoardApi
import sg.bigo.cupid.serviceroomapi.roominfo.RoomEntity
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 * The person card's data (written from its pieces: [initUid], [muteUserOp], the observers and click listeners): the
 * user's profile, guard and avatar frame, whether the owner muted the user's chat, and the send-gift button, which
 * offers a chat to a friend and a gift (that adds a friend) to anyone else.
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

    companion object {
        fun getCurrentRoomEntity(): RoomEntity = roomEntity
    }
}
