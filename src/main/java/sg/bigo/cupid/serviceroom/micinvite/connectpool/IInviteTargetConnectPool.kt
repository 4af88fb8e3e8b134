/*
 * Callers run user operations on an invite session or apply for a mic.
 */
package sg.bigo.cupid.serviceroom.micinvite.connectpool

import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp

internal interface IInviteTargetConnectPool {

  fun inviteOps(fromUid: Long, sessId: Int, inviteOps: EMicInviteOp)

  fun applyMic(micIndex: Short)
}
