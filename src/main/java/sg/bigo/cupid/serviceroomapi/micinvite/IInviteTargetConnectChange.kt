package sg.bigo.cupid.serviceroomapi.micinvite

/**
 * The invited side's invites: each one's result (success and failure told apart by the flag), and
 * an invite (or a voice-room apply) ended, with its inviter.
 */
interface IInviteTargetConnectChange {

    fun onInviteDisConnect(uid: Long)

    /**
     * 有邀请的targetUser结果时通知
     */
    fun onInviteResult (success: Boolean, sessId: Int, inviteMode: EMicInviteMode)
}
