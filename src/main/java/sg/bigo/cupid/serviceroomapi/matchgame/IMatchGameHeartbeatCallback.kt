/*
 * Argument-free change notification; no changed data is passed to the listener.
 */
package sg.bigo.cupid.serviceroomapi.matchgame

interface IMatchGameHeartbeatCallback {

    /**
     * HeartbeatChange
     */
    fun onMatchGameHeartbeatChange()
}
