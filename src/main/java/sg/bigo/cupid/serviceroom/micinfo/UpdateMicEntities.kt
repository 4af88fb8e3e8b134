/*
 * Merges the given link statuses, keyed by mic position, into the room's stored mic entities. It
 * builds a new ordered snapshot, copies changed values back into the stored objects, and publishes
 * the snapshot to IMicInfoCallback subscribers only when some position changed.
 */
package sg.bigo.cupid.serviceroom.micinfo

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroom.micinfo.proto.MicLinkStatus
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

/**
 * 刷新麦位信息，有变化时通知回调
 */
internal fun updateMicEntities(
        host: MicInfoImpl,
        micInfo: Map<Short, MicLinkStatus>,
        transId: Long
) {
    AppMethodBeat.i(42268)
    // LinkedHashMap keeps the iteration order of roomEntity.micInfos in the published snapshot.
    val newMicEntities = LinkedHashMap<Short, MicEntity>()
    val entities = roomEntity.micInfos
    var foundChange = false
    for ((pos, micEntity) in entities) {
        val link = micInfo[pos]
        val isHost = pos.toInt() == 10000
        // When createMicEntry returns null, a copy of the current entity is used instead.
        val newMicEntity = host.createMicEntry(link, isHost, transId) ?: micEntity.copy()
        newMicEntities[pos] = newMicEntity
        // This runs before the fields are overwritten, so it still sees the old and new values
        // side by side.
        host.notifyMicAction(micEntity, newMicEntity)
        // Copies field by field to update the objects already in roomEntity.micInfos instead of
        // replacing them.
        if (newMicEntity != micEntity) {
            micEntity.uid = newMicEntity.uid
            micEntity.timestamp = newMicEntity.timestamp
            micEntity.name = newMicEntity.name
            micEntity.version = newMicEntity.version
            micEntity.status = newMicEntity.status
            micEntity.isMuted = newMicEntity.isMuted
            micEntity.isLocked = newMicEntity.isLocked
            micEntity.isOpen = newMicEntity.isOpen
            micEntity.role = newMicEntity.role
            micEntity.updateTime = newMicEntity.updateTime
            micEntity.isHost = newMicEntity.isHost
            micEntity.isApplied = newMicEntity.isApplied
            foundChange = true
        }
    }

    if (foundChange) {
        host.tag()
        EventCenter.getPublisher(IMicInfoCallback::class.java).onMicInfoChange(newMicEntities)
        // This check runs only after a change has been published.
        host.checkVoiceUnmuteApplied()
    } else {
        host.tag()
    }
    AppMethodBeat.o(42268)
}
