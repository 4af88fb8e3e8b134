package sg.bigo.cupid.serviceroom.roomstat

import sg.bigo.cupid.serviceroom.roomTecStatImpl
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService

/**
 * Begins a stat for the next join when one is asked for, and hands it to the tech stat as the
 * current one when that join starts.
 */
class RoomStatServiceImpl : RoomStatService {
    private var mStatId: String? = null

    @Volatile
    private var micErrorReportTime: Int = 0

    override fun getStatId(): String = mStatId ?: roomTecStatImpl.initNewStat().also { mStatId = it }

    override fun reportJoin(statId: String) {
        roomTecStatImpl.setCurrentStat(statId)
        mStatId = null
    }

    override fun setMicErrorReportTime(time: Int) {
        micErrorReportTime = time
    }

    override fun getMicErrorReportTime(): Int = micErrorReportTime

    override fun getCurrentRoomId(): Long = roomTecStatImpl.getCurrentStat()?.roomId ?: 0L

    override fun getStatSource(): Int = roomTecStatImpl.getCurrentStat()?.entry?.toInt() ?: 0
}
