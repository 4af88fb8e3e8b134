/*
 * Marks the mic entry whose uid matches the joined media uid as media-joined, copies every mic
 * entry into a new map, and publishes that copy to mic info listeners only when the flag went from
 * false to true.
 */
package sg.bigo.cupid.serviceroom.micinfo

import com.tencent.matrix.trace.core.AppMethodBeat
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinfo.IMicInfoCallback
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity

internal fun updateByMediaSdkCoroutine(joinMediaUid: Long) {
    AppMethodBeat.i(42265)
    val copyMap = mutableMapOf<Long, MicEntity>()
    var isFind = false
    roomEntity.micInfos.entries.forEach {
        it.value.apply {
            if (uid == joinMediaUid) {
                // isFind is true only if the entry was not joined before, so repeat joins publish
                // nothing.
                isFind = !isMediaJoined
                isMediaJoined = true
            }
        }
        copyMap[it.key] = it.value.copy()
    }
    if (isFind) {
        EventCenter.getPublisher(IMicInfoCallback::class.java).onMicInfoChange(copyMap)
    }
    AppMethodBeat.o(42265)
}
