/*
 * Runs a repeating ping while the local user sits on mic slot 1 of a secret room, and stops it
 * when the user leaves or the room stops qualifying. Mic updates from EventCenter start the loop,
 * and the loop rechecks room state on each pass. Leave-room events and the loop itself both end in
 * stopPing, which shares pingJob with the start path.
 */
package sg.bigo.cupid.serviceroom.roommember

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.roomoperate.ESecretType
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.log.Log

class RoomSecretRoomMalePingImpl : ISecretRoomMalePing, IMicInfoCallback, ILeaveRoomCallback {
    companion object {
        private val TAG = buildLogTag("RoomSecretRoomMalePingImpl")
    }

    /**
     * Non-null only while a loop is running; the null check in onMicInfoChange keeps repeated mic
     * updates from launching a second loop.
     */
    private var pingJob: Job? = null

    init {
        // Registers for mic and leave-room callbacks as soon as the object is created.
        EventCenter.subscribe(this)
    }

    private fun stopPing() {
        Log.i(TAG, "stopPing")
        // When called from inside the loop, the cancel makes the following delay throw, so the
        // loop exits at that suspension.
        this.pingJob?.cancel()
        this.pingJob = null
    }

    override fun onLeaveRoom() {
        this.stopPing()
    }

    override fun onMicInfoChange(mutableMap: MutableMap<Short, MicEntity>) {
        // Only slot 1 matters; an update without that slot leaves any running ping untouched.
        val mirEntity = mutableMap[1.toShort()]
        mirEntity ?: return
        if (roomEntity.secretType == ESecretType.SECRET_ROOM && mirEntity.uid == ProtoConfig.getUid()) {
            Log.i(TAG, "startPing")
            if (pingJob == null) {
                this.pingJob = appScope.launch(AppDispatchers.Fast_UI) {
                    // Pings every 3 seconds; once the room no longer qualifies the job cancels itself
                    while (true) {
                        val canPing = roomSession.isInRoom()
                        val isSecretRoom = roomEntity.secretType == ESecretType.SECRET_ROOM
                        if (canPing && isSecretRoom) {
                            sendSecretRoomMaleUserPing(roomEntity.roomId)
                        } else {
                            stopPing()
                        }
                        delay(3000)
                    }
                }
            }
        }
    }
}
