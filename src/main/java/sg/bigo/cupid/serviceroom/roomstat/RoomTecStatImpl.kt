/*
 * Keeps room statistics records under generated ids, makes one of them the current record, and
 * sends each record object to the statistics SDK at most once. While a current record exists, a
 * coroutine on one dedicated thread writes it to a temp file every minute. A crash writes the
 * current record and any pending records to files, and recoverLastStat later reports those files
 * and deletes them. setCurrentStat starts the periodic save, and onCurrentStatLogout reports the
 * record, stops saving and deletes its file.
 */
package sg.bigo.cupid.serviceroom.roomstat

import android.content.Context
import java.util.Collections
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sg.bigo.common.AppUtils
import sg.bigo.common.thread.NamedThreadFactory
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomStat
import sg.bigo.cupid.serviceroomapi.roomstat.IRoomTecStatApi
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStat
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.sdk.blivestat.BLiveStatisSDK

class RoomTecStatImpl : IRoomTecStatApi {

    companion object {
        private const val ROOM_STAT = "room_stat"
        /**
         * Delay between periodic saves of the current record, in milliseconds, which is one
         * minute.
         */
        private const val REFRESH_TIME_GAP = 60000L
        private val TAG = buildLogTag("RoomTecStatImpl")
    }

    init {
        ServiceLocator.getInstance(RoomStatReporter::class.java)
    }

    /**
     * Created lazily on first use; the single named thread makes every file save, clear and load
     * run one at a time, in the order they were launched.
     */
    private val roomStatIoDelegate = lazy {
        Executors.newSingleThreadExecutor(NamedThreadFactory("room_stat_thread", Thread.NORM_PRIORITY))
            .asCoroutineDispatcher()
    }

    private var currentStat: RoomStat? = null
    private val context: Context = AppUtils.getContext()
    /**
     * Holds records made by initNewStat that are not yet current, keeping insertion order; it is
     * wrapped so that single calls are synchronized.
     */
    private val roomStatMap = Collections.synchronizedMap(LinkedHashMap<String, RoomStat>(8, 0.75f, false))
    private var statRefreshJob: Job? = null

    private var isFirstStart: Boolean = true

    override fun initNewStat(): String {
        // The id is a random UUID with its dashes removed, which gives 32 hex characters.
        return UUID.randomUUID().toString().trim().replace(Regex("-"), "").also {
            val newStat = RoomStat().apply {
                startTs = currentReportTimestamp
                startCurrentTs = (System.currentTimeMillis() / 1000L).toInt()
            }
            roomStatMap[it] = newStat
        }
    }

    override fun getStat(statId: String): RoomStat? = roomStatMap[statId]

    override fun setCurrentStat(statId: String) {
        currentStat?.apply {
            reportStat(this)
        }
        stopRefresh()

        // An unknown id gets a fresh record, so currentStat is never null after this line.
        currentStat = roomStatMap[statId] ?: RoomStat()
        currentStat?.statId = statId
        // Records that were not chosen are dropped here without being reported.
        roomStatMap.clear()
        // cancel() sets isActive to false at once, so after stopRefresh above a new loop always
        // starts.
        if (statRefreshJob?.isActive != true) {
            // Periodically persist the current stat so it can be recovered later
            statRefreshJob = appScope.launch(roomStatIo) {
                while (currentStat != null) {
                    roomStat?.apply {
                        // Integer division truncates, so a difference of 12345 gives 123.
                        totalTs = ((currentReportTimestamp - startTs) / 100).toInt()
                    }
                    StatUtils.saveStatFile(context, ROOM_STAT, currentStat)

                    delay(REFRESH_TIME_GAP)
                }
            }
        }
    }

    override fun getCurrentStat(): RoomStat? = currentStat


    override fun onCurrentStatLogout() {
        // Returning early means a repeated logout neither reports again nor clears the file again.
        if (currentStat == null) return
        stopRefresh()
        currentStat?.apply {
            reportStat(this)
        }

        currentStat = null

        appScope.launch(roomStatIo) {
            StatUtils.clearStatFile(context, ROOM_STAT)
        }

    }


    override fun onCrash() {
        appScope.launch(roomStatIo) {
            StatUtils.saveStatFile(context, ROOM_STAT, currentStat)
            // The copy is made under the map's own lock, so iterating it cannot race with other
            // threads that add entries or clear the map.
            val pendingStats = synchronized(roomStatMap) { roomStatMap.toMap() }
            for ((fileName, stat) in pendingStats) {
                StatUtils.saveStatFile(context, ROOM_STAT, fileName, stat)
            }
        }
    }

    override fun recoverLastStat(context: Context) {
        appScope.launch(roomStatIo) {
            val statNames = StatUtils.getTempStatNamelst(context, ROOM_STAT)
            statNames.forEach { statFileName ->
                StatUtils.loadStatFile(context, statFileName, RoomStat::class.java)?.let {
                    reportStat(it)
                }
                // Each file is deleted even when loading it gives null, so a file that cannot be
                // read is not tried again.
                StatUtils.clearStatFile(context, statFileName)
            }
        }
    }

    private fun stopRefresh() {
        statRefreshJob?.cancel()
    }

    private fun reportStat(roomStat: RoomStat) {
        // The flag limits each record object to one report, even when setCurrentStat and
        // onCurrentStatLogout both reach it.
        if (roomStat.mHasSend) {
            return
        }
        roomStat.mHasSend = true
        BLiveStatisSDK.instance().reportBaseEvent(context, roomStat)
    }

    private val roomStatIo: CoroutineDispatcher
        get() = roomStatIoDelegate.value
}
