package sg.bigo.cupid.serviceroom.micinvite.base

import sg.bigo.cupid.serviceroom.micinvite.invitor.MicInvitorSession

/**
 * One step of the inviter's side of a mic invite. Clearing hands on down the chain unless a step
 * has something of its own to release.
 */
abstract class InviteInterceptor : Interceptor<MicInvitorSession> {

    override fun onClear(
        chain: Interceptor.Chain<MicInvitorSession>,
        data: MicInvitorSession
    ): MicInvitorSession = chain.onClear(data)
}
