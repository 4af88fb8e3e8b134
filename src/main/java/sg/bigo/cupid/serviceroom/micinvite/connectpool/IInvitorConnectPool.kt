package sg.bigo.cupid.serviceroom.micinvite.connectpool

import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode

/**
 * The invites the user starts, one job each: whom, how, and (a voice room) on which seat.
 */
interface IInvitorConnectPool {

    fun startInvite(targetUid: Long, inviteMode: EMicInviteMode)

    fun startInvite(targetUid: Long, inviteMode: EMicInviteMode, micNum: Short)

    fun getInvitedUids(): List<Long>
}
