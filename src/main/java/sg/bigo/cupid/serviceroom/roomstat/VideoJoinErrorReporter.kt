/*
 * Reports a failed video join: after logging, it skips when the last room join failed to join
 * media, else records a send and a timeout sharing one fresh sequence id.
 */
package sg.bigo.cupid.serviceroom.roomstat

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper
import sg.bigo.cupid.serviceroomapi.EJoinRoomErrorCode
import sg.bigo.cupid.serviceroomapi.roominfo.RoomExtra
import sg.bigo.cupid.statis.StatisReporter
import sg.bigo.log.Log
import sg.bigo.mobile.android.factory.ServiceLocator

internal object VideoJoinErrorReporter : (Long, EMicErrorType, Int) -> Unit {
    override fun invoke(uid: Long, errorType: EMicErrorType, time: Int) {
        Log.i(RoomStatMicErrorPoolImpl.TAG, "onJoinMic: $uid, error: $errorType, time: $time")
        //上次进房结果为加入媒体失败时不再上报
        if (ServiceLocator.getInstance(RoomExtra::class.java).getLastJoinRoomRes() ==
            EJoinRoomErrorCode.CPDJoinRoomLocalErrorJoinMedia
        ) {
            RoomStatMicErrorPoolImpl.TAG
            return
        }
        val seqId = ProtoSourceHelper.getNextSeqId()
        //进视频房且播放视频失败
        StatisReporter.instance.markRequestSend(519188, seqId)
        // The errorType argument is only logged, and the event id passed above differs from the
        // one the audio reporters use.
        StatisReporter.instance.markRequestTimeout(seqId)
    }
}
