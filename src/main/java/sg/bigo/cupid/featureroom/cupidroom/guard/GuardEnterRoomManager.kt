/*
 * Buffers guard room-entry events and feeds them one at a time to a display holder, moving to the
 * next entry only when the holder is idle. addGuardEnterRoom queues an entry and tries showNext at
 * once. A successful show removes the head and schedules another attempt through showNextRunnable.
 * The state listener's zero count also schedules an attempt, and frees the view once the queue is
 * empty and the holder is idle. The buffer is locked on this manager's monitor in add, show and
 * clear.
 */
package sg.bigo.cupid.featureroom.cupidroom.guard

import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout

import com.tencent.matrix.trace.core.AppMethodBeat

import sg.bigo.common.ThreadUtils2
import sg.bigo.cupid.featureroom.cupidroom.gift.StateChangedListener
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.log.TraceLog

class GuardEnterRoomManager() {

    internal var enterRoomView: ConstraintLayout? = null
    /**
     * While this is null or not idle, tryShowGuardEnterRoomAnim refuses and entries wait in the
     * buffer.
     */
    internal var displayHolder: GuardEnterRoomDisplayHolder? = null
    /**
     * Only a count of zero acts: it releases the view and holder when nothing is queued and the
     * holder is idle, then schedules another showNext either way.
     */
    internal val stateListener = object : StateChangedListener {
        override fun onCount(count: Int) {
            AppMethodBeat.i(38449)
            if (count == 0) {
                // Nothing left to show: release the view once the holder is idle
                if (enterRoomBuffer.isEmpty() && displayHolder?.isIdle() == true) {
                    guardEnterRoomContainer?.removeView(enterRoomView)
                    enterRoomView = null
                    displayHolder = null
                }
                showNextDelay()

            }
            AppMethodBeat.o(38449)
        }
    }
    internal val showNextRunnable = Runnable {
        AppMethodBeat.i(38450)
        showNext()
        AppMethodBeat.o(38450)
    }
    /**
     * Pending entries, head first; every access here is under synchronized(this).
     */
    internal val enterRoomBuffer = ArrayList<GuardEnterRoomEntity>()
    internal var guardEnterRoomContainer: FrameLayout? = null
    internal var stop = false

    constructor(guardEnterRoomContainer: FrameLayout?) : this() {
        this.guardEnterRoomContainer = guardEnterRoomContainer
    }

    companion object {

    }

    fun addGuardEnterRoom(guardEnterRoomEntity: GuardEnterRoomEntity) {
        AppMethodBeat.i(38451)
        synchronized(this) {
            if (stop) {
                AppMethodBeat.o(38451)
                return
            }
            // At 500 buffered entries a new one is dropped silently, though showNext still runs
            // below.
            if (enterRoomBuffer.size < 500) {
                val myUid = ProtoConfig.getUid()
                // Entries involving the current user are queued ahead of the others
                if (guardEnterRoomEntity.user.uid == myUid || guardEnterRoomEntity.guard.uid == myUid) {
                    // Skips past the run of current-user entries at the front, so for [me1,
                    // other1] adding me2 stops at index 1, giving [me1, me2, other1].
                    var index = 0
                    while (index < enterRoomBuffer.size) {
                        if (!(enterRoomBuffer[index].user.uid == myUid || enterRoomBuffer[index].guard.uid == myUid)) {
                            break
                        }
                        index++
                    }
                    enterRoomBuffer.add(index, guardEnterRoomEntity)
                } else {
                    enterRoomBuffer.add(guardEnterRoomEntity)
                }
            }
        }
        // Runs outside the lock because showNext takes it itself; if the holder is idle the new
        // head shows immediately.
        showNext()
        AppMethodBeat.o(38451)
    }

    private fun showNext() {
        AppMethodBeat.i(38452)
        synchronized(this) {
            if (stop) return@synchronized
            if (!enterRoomBuffer.isEmpty()) {
                val guardEnterRoomEntity = enterRoomBuffer[0]
                // The head is removed only once the holder accepts it; otherwise it stays first
                // and is retried by a later add, zero count or delayed runnable.
                if (tryShowGuardEnterRoomAnim(guardEnterRoomEntity)) {
                    enterRoomBuffer.removeAt(0)
                    // Schedules the next attempt instead of looping, so consecutive entries are
                    // never shown within the same call.
                    showNextDelay()
                }
            }
        }
        AppMethodBeat.o(38452)
    }

    private fun showNextDelay() {
        AppMethodBeat.i(38453)
        if (stop) {
            AppMethodBeat.o(38453)
            return
        }
        // The same runnable instance is posted each time, after a delay of 200.
        ThreadUtils2.postDelayed(showNextRunnable, 200)
        AppMethodBeat.o(38453)
    }

    /**
     * Returns true only when a holder exists and is idle, after handing it the entity; false
     * leaves the buffer untouched.
     */
    private fun tryShowGuardEnterRoomAnim(guardEnterRoomEntity: GuardEnterRoomEntity): Boolean {
        AppMethodBeat.i(38454)
        TraceLog.i("GuardEnterRoomManager", "tryShowGuardEnterRoomAnim $guardEnterRoomEntity")
        val holder = displayHolder ?: run {
            AppMethodBeat.o(38454)
            return false
        }
        if (!holder.isIdle()) {
            AppMethodBeat.o(38454)
            return false
        }
        TraceLog.i("GuardEnterRoomManager", "mGuardEnterRoomDisplayHolder.show")
        displayHolder?.show(guardEnterRoomEntity)
        AppMethodBeat.o(38454)
        return true
    }

    /**
     * Drops only queued entries; the entry being displayed and any already-posted showNextRunnable
     * are unaffected, and that runnable then finds an empty buffer.
     */
    fun clearEnterRoomBuffer() {
        AppMethodBeat.i(38455)
        TraceLog.i("GuardEnterRoomManager", "clearEnterRoomBuffer")
        synchronized(this) {
            enterRoomBuffer.clear()
        }
        AppMethodBeat.o(38455)
    }

}
