/*
 * Polls on a delay and re-applies the local video mute from three inputs: room permission, whether
 * the app or user is in the foreground, and roomDev.markMuteVideos. The round counter is stored on
 * roomDev, so repeated calls share one budget.
 */
package sg.bigo.cupid.serviceroom.tobmedia

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.delay
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.common.AppContext
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

private const val TAG = "MuteVideoJob"

// Checks the local video mute state at most five times, five seconds apart.
internal suspend fun muteVideoJobCoroutine(roomDev: RoomDevImpl) {
    AppMethodBeat.i(43449)
    while (true) {
        // The counter is only increased here. A call that starts at 3 runs at most two rounds, and
        // one that starts at 5 returns without waiting.
        if (roomDev.checkMuteVideoCount >= 5) {
            break
        }
        delay(5000L)
        roomDev.checkMuteVideoCount = roomDev.checkMuteVideoCount + 1
        val myUid = ProtoConfig.getUid()
        val hasRoomPermission = (roomEntity.hasPermission(myUid)
                || roomEntity.hasDefaultPermission())
        val isAppOnForeground: Boolean = (AppContext.isForeground()
                || roomEntity.isUserForeground(myUid))

        // Both mute branches require permission. Any other combination ends the loop. This code
        // never changes markMuteVideos, so a matching branch repeats each round.
        if (roomDev.markMuteVideos && hasRoomPermission && !isAppOnForeground) {
            Log.i(TAG, "start muteLocalVideoStream false job.")
            ServiceLocator.getInstance(
                ToBMediaApi::class.java
            ).muteLocalVideoStream(false)
        } else if (!roomDev.markMuteVideos && hasRoomPermission && isAppOnForeground) {
            Log.i(TAG, "start muteLocalVideoStream true job.")
            ServiceLocator.getInstance(
                ToBMediaApi::class.java
            ).muteLocalVideoStream(true)
        } else {
            break
        }
    }
    AppMethodBeat.o(43449)
}
