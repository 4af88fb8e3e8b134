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
    /** The seat the invite offers (the voice room's apply: the seat asked for). */
    var micNum: Short = 0
    /** The invite's attributes (its error, the apply it answers), and the lock this side adds. */
    val inviteAttrs: MutableMap<String, String> = HashMap()
    var joinLivingToken: ByteArray? = null
    /** The seqId of the inviter's last message, which the answer repeats. */
    var seqId: Int = 0

    var op: EMicInviteOp = EMicInviteOp.INVITE_NO_OPS
    val stateMachine = InviteTargetStateMachine().apply { changeInviteTargetState(EMicInviteTargetState.START) }
    var state: EMicInviteTargetState
        get() = stateMachine.currentState
        set(value) = stateMachine.changeInviteTargetState(value)
    var resCode: EMicLinkResCode = EMicLinkResCode.MicLinkSuccessc

    val opChannel = Channel<EMicInviteOp>(Channel.UNLIMITED)
    val stateChannel = Channel<EMicInviteTargetState>(Channel.UNLIMITED)
    val joinRoomResChannel = Channel<Int>(Channel.UNLIMITED)
    /** The session of the invite that answers this side's voice-room apply. */
    val applySeqIdChannel = Channel<Int>(Channel.UNLIMITED)

    /** The user, the invited side. */
    val uid: Long get() = ProtoConfig.getUid()

    /** Still between its start and its end. */
    val isConnecting: Boolean get() = state != EMicInviteTargetState.END

    /** A message that belongs to this invite: the same session from the same inviter. */
    fun matchesEntity(entity: BaseTransEntity): Boolean = entity.sessId == sessId && entity.fromUid == fromUid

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
        entity.micNum = micNum
        entity.inviteMode = mode
        entity.inviteAttrs.putAll(inviteAttrs)
    }
}

/** Takes a message of the invite (the invite itself, the inviter's confirm) into the session. */
fun BaseTransEntity.attach(session: MicInviteTargetSession) {
    session.roomId = roomId
    session.sessId = sessId
    session.fromUid = fromUid
    session.micNum = micNum
    session.mode = inviteMode
    session.inviteAttrs.putAll(inviteAttrs)
}
