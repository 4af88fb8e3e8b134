package sg.bigo.cupid.serviceroom.micinvite.invitor

import kotlinx.coroutines.channels.Channel
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.micinvite.base.BaseTransEntity
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode

/**
 * What the inviter's side of one mic invite knows as its steps run: the invite session, whom it
 * invites into which room and seat and how, the state reached and the result code. The steps wait
 * on the state channel for the invited user's next message.
 */
class MicInvitorSession {
    var sessId: Int = 0
    var targetUid: Long = 0L
    var roomId: Long = 0L
    var micNum: Short = 0
    var inviteMode: EMicInviteMode = EMicInviteMode.UNKNOW
    /** The seqId of the transaction's last message, which its answer repeats. */
    var seqId: Int = 0
    /** The seqId of the voice-room apply this invite answers (0: none). */
    var applySeqId: Int = 0

    var state: EMicInvitorState = EMicInvitorState.START
    var resCode: EMicLinkResCode = EMicLinkResCode.MicLinkSuccessc

    val stateChannel = Channel<EMicInvitorState>(Channel.UNLIMITED)

    fun changeState(state: EMicInvitorState) {
        this.state = state
    }

    /** Still between its start and its end. */
    fun isConnecting(): Boolean = state != EMicInvitorState.END

    /** A message that belongs to this invite: the same session and the same invited user. */
    fun isValidRes(entity: BaseTransEntity): Boolean = entity.sessId == sessId && entity.targetUid == targetUid

    /** Fills a message of this transaction with what the session knows; the inviter is the user. */
    fun fillEntity(entity: BaseTransEntity) {
        entity.roomId = roomId
        entity.sessId = sessId
        entity.fromUid = ProtoConfig.getUid()
        entity.targetUid = targetUid
        entity.micNum = micNum
        entity.inviteMode = inviteMode
    }
}

/** Takes what the server's answer tells of the invite (its room) into the session. */
fun BaseTransEntity.applyTo(session: MicInvitorSession) {
    session.roomId = roomId
}
