/*
 * Argument-free notification; listeners are not told which invite was interrupted.
 */
package sg.bigo.cupid.serviceroomapi.micinvite

interface IInviteConnectChange {

    /**
     * 有邀请被打断了
     */
    fun onInviteDisConnect()
}
