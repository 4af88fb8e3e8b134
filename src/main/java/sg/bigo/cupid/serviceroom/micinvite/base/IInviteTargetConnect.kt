package sg.bigo.cupid.serviceroom.micinvite.base

import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteOp

/** The invited side of one invite, as its pool drives it and its interruptor ends it. */
interface IInviteTargetConnect {
    fun getConnectSession(): MicInviteTargetSession

    fun startConnect(seqId: Int, baseTransEntity: BaseTransEntity)

    fun connectOps(ops: EMicInviteOp)

    fun startApply(applySeqId: Int, micNum: Short)

    fun stopConnect()
}
