package sg.bigo.cupid.serviceroom.micinvite.invitetarget

import kotlinx.coroutines.channels.Channel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.micinvite.base.BaseTransEntity
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * What the invited user's side of one mic invite knows as its steps run: the invite session, who
 * invited (fromUid) into which room and how, what the user chose, the state reached and the result
 * code. The steps wait on the channels for the user's choice, the inviter's next message and the
 * secret room's join.
 */
class MicInviteTargetSession {
    var sessId: Int = 0
    var fromUid: Long = 0L
    var roomId: Long = 0L
    var mode: EMicInviteMode = EMicInviteMode.UNKNOW
    var joinLivingToken: ByteArray? = null
    /** The seqId of the inviter's last message, which the answer repeats. */
    var seqId: Int = 0

    var op: EMicInviteOp = EMicInviteOp.INVITE_NO_OPS
    var state: EMicInviteTargetState = EMicInviteTargetState.START
    var resCode: EMicLinkResCode = EMicLinkResCode.MicLinkSuccessc

    val opChannel = Channel<EMicInviteOp>(Channel.UNLIMITED)
    val stateChannel = Channel<EMicInviteTargetState>(Channel.UNLIMITED)
    val joinRoomResChannel = Channel<Int>(Channel.UNLIMITED)

    fun updateState(state: EMicInviteTargetState) {
        this.state = state
    }

    fun updateResCode(resCode: EMicLinkResCode) {
        this.resCode = resCode
    }

    /** Fills a message of this transaction with what the session knows; the invited is the user. */
    fun fillEntity(entity: BaseTransEntity) {
        entity.roomId = roomId
        entity.sessId = sessId
        entity.fromUid = fromUid
        entity.targetUid = ProtoConfig.getUid()
        entity.inviteMode = mode
    }
}
