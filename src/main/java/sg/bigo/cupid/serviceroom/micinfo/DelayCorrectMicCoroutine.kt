/*
 * After a five-second suspend, brings the media SDK's mic state in line with the room's mic info:
 * it asks the media layer to sit on mic if this user should be on one, or to go down from mic
 * while still in the room.
 */
package sg.bigo.cupid.serviceroom.micinfo

import com.tencent.matrix.trace.core.AppMethodBeat
import kotlinx.coroutines.delay
import sg.bigo.cupid.serviceroom.roomSession
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

/**
 *纠正媒体麦位与音视频同步
 */
@Suppress("FunctionName")
internal suspend fun delayCorrectMicCoroutine(micInfo: MicInfoImpl) =
    AppMethodBeat.i(42223).run {
        delay(5 * 1000L)
        if (micInfo.isMeShouldOnMic()) {
            Log.i(micInfo.getTag(), "delayCorrectMediaMic() requestSitOnMic")
            ServiceLocator.getInstance(ToBMediaApi::class.java).requestSitOnMic()
        } else if (roomSession.isInRoom()) {
            Log.i(micInfo.getTag(), "delayCorrectMediaMic() requestGoDownMic")
            ServiceLocator.getInstance(ToBMediaApi::class.java).requestGoDownMic()
        }

        AppMethodBeat.o(42223)
    }
