/*
 * Reports a successful audio join: after logging, it skips when the last room join failed to join
 * media, else records a send and a receive sharing one fresh sequence id.
 */
package sg.bigo.cupid.serviceroom.roomstat

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.roominfo.RoomExtra
import sg.bigo.cupid.statis.StatisReporter
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

internal object AudioJoinSuccessReporter : (Long, EMicErrorType, Int) -> Unit {
    override fun invoke(uid: Long, errorType: EMicErrorType, time: Int) {
        Log.i(RoomStatMicErrorPoolImpl.TAG, "onJoinMic: $uid, success: $errorType, time: $time")
        //上次进房结果为加入媒体失败时不再上报
        if (ServiceLocator.getInstance(RoomExtra::class.java).getLastJoinRoomRes() ==
            EJoinRoomErrorCode.CPDJoinRoomLocalErrorJoinMedia
        ) {
            RoomStatMicErrorPoolImpl.TAG
            return
        }
        val seqId = ProtoSourceHelper.getNextSeqId()
        //进音频房且播放成功
        StatisReporter.instance.markRequestSend(519444, seqId)
        // Uses the same event id as the audio error path, so success and failure differ only by a
        // receive with code 0 versus a timeout.
        StatisReporter.instance.markRequestReceive(seqId, 0)
    }
}
