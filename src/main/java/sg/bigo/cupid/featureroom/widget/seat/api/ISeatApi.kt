package sg.bigo.cupid.featureroom.widget.seat.api

import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

/**
 * What the seat area tells one seat (its view model): its index, a user taking or leaving it, and
 * the seat's mic, lock, video and owner-permission changes.
 */
interface ISeatApi {
    fun initSeatIndex(seatIndex: Int)

    fun joinSeat(seatIndex: Int, micEntity: MicEntity)

    fun leaveSeat(micEntity: MicEntity)

    fun banMic(isBan: Boolean)

    fun lockMic(isLock: Boolean)

    fun muteVideo(isMuteVideo: Boolean)

    fun permissionChange(hasOwnerPermission: Boolean)
}
