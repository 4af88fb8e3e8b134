package sg.bigo.cupid.serviceroom.roomstat

import sg.bigo.cupid.serviceroom.roomStat

/**
 * Keeps the current room stat up with what the room's services learn: the time, since the stat's
 * start, at which the mic seats were first known.
 */
class RoomStatReporter {
    fun updateMicInfo(micInfo: Map<Short, *>) {
        roomStat?.let {
            if (it.micSeatTs == 0.toShort() && micInfo.isNotEmpty()) {
                it.micSeatTs = it.currentTimeTs
            }
        }
    }
}
