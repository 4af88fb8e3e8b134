package sg.bigo.cupid.serviceroom.micinvite.base

import sg.bigo.cupid.serviceroom.micinvite.invitetarget.MicInviteTargetSession

/**
 * One step of the invited user's side of a mic invite. Clearing hands on down the chain unless a
 * step has something of its own to release.
 */
abstract class InviteTargetInterceptor : Interceptor<MicInviteTargetSession> {

    override fun onClear(
        chain: Interceptor.Chain<MicInviteTargetSession>,
        data: MicInviteTargetSession
    ): MicInviteTargetSession = chain.onClear(data)
}
