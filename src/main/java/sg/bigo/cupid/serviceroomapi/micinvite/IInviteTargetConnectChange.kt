package sg.bigo.cupid.serviceroomapi.micinvite

/**
 * Success and failure share this one method and are told apart by the success flag.
 */
interface IInviteTargetConnectChange {

    /**
     * 有邀请的targetUser结果时通知
     */
    fun onInviteResult (success: Boolean, sessId: Int, inviteMode: EMicInviteMode)
}
