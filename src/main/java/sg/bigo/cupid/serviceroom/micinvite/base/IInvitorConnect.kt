package sg.bigo.cupid.serviceroom.micinvite.base

/** The inviter's side of one invite, as its interruptor ends it. */
interface IInvitorConnect {
    fun stopConnect()
}
