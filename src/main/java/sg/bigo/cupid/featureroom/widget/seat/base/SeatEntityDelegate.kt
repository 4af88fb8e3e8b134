package sg.bigo.cupid.featureroom.widget.seat.base

import sg.bigo.cupid.featureroom.widget.seat.ISeatProxy
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

/**
 * The seat as it stands: its index and the user on it (uid 0 while empty). The seat's view model
 * registers it first, so it is up to date before the decorations hear of a change.
 */
class SeatEntityDelegate : ISeatProxy.ISeatIndex, ISeatProxy.ISeatAction {
    var seatIndex: Int = 0
        private set
    var uid: Long = 0L
        private set
    var micEntity: MicEntity? = null
        private set

    override fun onSeatIndexInit(seatIndex: Int) {
        this.seatIndex = seatIndex
    }

    override fun joinSeat(seatIndex: Int, micEntity: MicEntity) {
        this.uid = micEntity.uid
        this.micEntity = micEntity
    }

    override fun leaveSeat(micEntity: MicEntity) {
        uid = 0L
        this.micEntity = null
    }

    /** The user on the seat is the one logged in. */
    fun isMe(): Boolean = uid != 0L && uid == ProtoConfig.getUid()
}
