package sg.bigo.cupid.serviceroomapi.micinvite

/**
 * Mic invitations of the room: asking the owner for a mic (first mic), inviting a user onto a mic
 * (free or paid; in a voice room with an invite type), applying for a voice-room mic, answering an
 * invitation, and the users invited so far.
 */
interface IMicInviteApi {
    fun startMicConnect(isFirstMic: Boolean, targetUid: Long)

    fun inviteMicConnect(isFree: Boolean, targetUid: Long)

    fun getInvitedUids(): List<Long>

    fun inviteOpt(fromUid: Long, sessId: Int, inviteOpt: EMicInviteOp)

    fun inviteVoiceUser(targetUid: Long, inviteType: Short)

    fun applyVoiceMic(micNum: Short)
}
