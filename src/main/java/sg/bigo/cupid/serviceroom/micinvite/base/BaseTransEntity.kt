package sg.bigo.cupid.serviceroom.micinvite.base

import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode

/**
 * The fields that every message of one mic-link transaction carries (invite, ack, confirm, result,
 * stop): the room, the session and the two users. Each message keeps its own seqId and adds its
 * own fields; a session fills these in before the message is sent.
 */
open class BaseTransEntity {
    var roomId: Long = 0L
    var sessId: Int = 0
    var fromUid: Long = 0L
    var targetUid: Long = 0L
    var micNum: Short = 0
    var ts: Long = 0L
    var inviteMode: EMicInviteMode = EMicInviteMode.UNKNOW
    var inviteAttrs: MutableMap<String, String> = HashMap()

    /** Copies these fields into another message of the same transaction (its reply). */
    fun copyBaseTo(other: BaseTransEntity) {
        other.roomId = roomId
        other.sessId = sessId
        other.fromUid = fromUid
        other.targetUid = targetUid
        other.micNum = micNum
        other.ts = ts
        other.inviteMode = inviteMode
        other.inviteAttrs = HashMap(inviteAttrs)
    }
}
