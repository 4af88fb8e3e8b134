package sg.bigo.cupid.serviceroom.micinvite.invitetarget.callback

/**
 * The invited side's jobs tell their pool when one ends (an invite, or a voice-room apply still
 * waiting for its invite) and when an apply's invite has come (the job then answers that invite).
 */
interface IInviteTargetLifeCallback {

    fun onInviteTargetDisConnect(fromUid: Long, sessId: Int)

    fun onApplyDisconnect(applySeqId: Int)

    fun onApplySucc(fromUid: Long, applySeqId: Int, sessId: Int)
}
