/*
 * Declares the contract for ending another user's mic link by uid.
 */
package sg.bigo.cupid.serviceroom.micopt.kickmic

interface IMicLinkKickout {
    fun stopMicLink(targetUid: Long)
}
