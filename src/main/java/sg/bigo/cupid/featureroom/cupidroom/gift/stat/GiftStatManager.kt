/*
 * Counts gift pre-download hits and misses in one process-wide instance, and sends them as one
 * stat when the app returns to the foreground or the user leaves the room. The counts are then
 * cleared. Creating the instance through get() also registers it for room events and
 * background/foreground callbacks. The static helpers pass gift playback and queue overflow stats
 * straight to the report object.
 */
package sg.bigo.cupid.featureroom.cupidroom.gift.stat

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.common.context.Background
import sg.bigo.cupid.common.context.IBackgroundCallback
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.cupid.statis.roomstat.GiftTecStatReport

class GiftStatManager private constructor() : IBackgroundCallback, ILeaveRoomCallback {
    /**
     * Changed only through addUnhint(); hintCount is a public Java field that callers change
     * directly.
     */
    private var unHintCount = 0
    @JvmField
    var hintCount = 0

    companion object {
        private var instance: GiftStatManager? = null

        /**
         * Synchronized, so concurrent first calls still build one instance, and init registers it
         * only once.
         */
        @Synchronized
        fun get(): GiftStatManager {
            AppMethodBeat.i(38299)
            if (instance == null) {
                instance = GiftStatManager()
            }
            val giftStatManager = instance!!
            AppMethodBeat.o(38299)
            return giftStatManager
        }

        @JvmStatic
        fun reportGiftPlayStat(statEntity: GiftRecord, result: Int) {
            AppMethodBeat.i(38303)
            GiftTecStatReport.instance.reportGiftPlaySucc(statEntity.giftId, result, statEntity.giftType, statEntity.userType, statEntity.fileType)
            AppMethodBeat.o(38303)
        }

        @JvmStatic
        fun reportGiftQueueOverflow(type: Int) {
            AppMethodBeat.i(38304)
            GiftTecStatReport.instance.reportGiftQueueOverflow(type)
            AppMethodBeat.o(38304)
        }

        // Classifies the current user relative to the gift's sender and receiver.
        fun getUserType(fromUid: Long, toUid: Long, myUid: Long): Int {
            // The sender check comes first: (5, 5, 5) gives 1, (5, 7, 7) gives 2 and (5, 7, 9)
            // gives 3.
            if (fromUid == myUid) {
                return 1
            }
            return if (toUid == myUid) 2 else 3
        }
    }

    /**
     * Counts are kept while the app is in the background and flushed on the next onForeground.
     */
    override fun onBackground() {}

    override fun onForeground() {
        AppMethodBeat.i(38300)
        reportHintCount()
        AppMethodBeat.o(38300)
    }

    override fun onLeaveRoom() {
        AppMethodBeat.i(38301)
        reportHintCount()
        AppMethodBeat.o(38301)
    }

    private fun reportHintCount() {
        AppMethodBeat.i(38302)
        // Sends nothing when both counts are zero.
        if (hintCount == 0 && unHintCount == 0) {
            AppMethodBeat.o(38302)
            return
        }
        GiftTecStatReport.instance.reportGiftPreDownloadHit(1, hintCount, unHintCount)
        // Resetting here means each report covers only the time since the previous report.
        hintCount = 0
        unHintCount = 0
        AppMethodBeat.o(38302)
    }

    fun addUnhint() {
        unHintCount++
    }

    init {
        AppMethodBeat.i(38305)
        EventCenter.subscribe(this)
        Background.registerCallback(this)
        AppMethodBeat.o(38305)
    }
}
