/*
 * Declares the contract for the local user leaving their own seat.
 */
package sg.bigo.cupid.serviceroom.micopt.leavemic

interface IMicLinkLeave {
    fun leaveMicLink()    // 主动下麦
}
