/*
 * Callback through which an invitor session's disconnect is reported by session id.
 */
package sg.bigo.cupid.serviceroom.micinvite.invitor.callback

interface IInvitorLifeCallback {

    fun onInvitorDisConnect(sessId: Int)
}
