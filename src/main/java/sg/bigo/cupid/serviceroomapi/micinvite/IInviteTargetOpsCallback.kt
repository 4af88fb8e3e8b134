/*
 * A single callback method carries the session id, the invite mode and the fromUid.
 */
package sg.bigo.cupid.serviceroomapi.micinvite

interface IInviteTargetOpsCallback {

    /**
     * 邀请成功,才执行这个回调。 这里是targetUid操作邀请上麦/下麦等的结果通知
     */
    fun onInviteTargetOps (sessId: Int, inviteMode: EMicInviteMode, fromUid: Long)
}
