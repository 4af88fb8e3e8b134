package sg.bigo.cupid.serviceroom.roomstat

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import sg.bigo.cupid.common.coroutines.AppDispatchers
import sg.bigo.cupid.common.coroutines.appScope
import sg.bigo.cupid.proto.config.ProtoConfig
import sg.bigo.cupid.serviceroom.buildLogTag
import sg.bigo.cupid.serviceroom.roomEntity
import sg.bigo.cupid.serviceroomapi.EventCenter
import sg.bigo.cupid.serviceroomapi.micinfo.MicEntity
import sg.bigo.cupid.serviceroomapi.micinfo.MicInfoListener
import sg.bigo.cupid.serviceroomapi.roomoperate.ERoomType
import sg.bigo.cupid.serviceroomapi.roomoperate.IJoinRoomCallback
import sg.bigo.cupid.serviceroomapi.roomoperate.ILeaveRoomCallback
import sg.bigo.cupid.serviceroomapi.roomstat.RoomStatService
import sg.bigo.cupid.serviceroomapi.tobmedia.ToBMediaApi
import sg.bigo.mobile.android.factory.ServiceLocator
import sg.bigo.opensdk.api.IAVEngineCallback

/**
 * The mic first-frame stat of the room: each other user who takes a mic is watched for their first audio frame
 * (and video frame, out of voice rooms) for the remote settings' wait ([RoomStatService.setMicErrorReportTime]; none
 * set, nothing is watched). A frame in time is reported as a success, a late one or a leave without one as an
 * error; the query reports the ones still waiting once they are late.
 */
class RoomStatMicErrorPoolImpl : MicInfoListener, IJoinRoomCallback, ILeaveRoomCallback {

    companion object {
        val TAG = "RoomStatMicErrorPool".buildLogTag()
    }

    /** A watch: the mic user and its kind. */
    data class MicErrorKey(val uid: Long, val type: EMicErrorType)

    val micErrorJobs: MutableMap<MicErrorKey, IMicErrorJob> = LinkedHashMap()
    private var queryJob: Job? = null

    private val mediaCallback = object : IAVEngineCallback() {
        override fun onFirstRemoteAudioFrame(uid: Long, elapsed: Int) {
            onFirstFrame(uid, EMicErrorType.MIC_ERROR_AUDIO_REPORT, EMicErrorType.MIC_ERROR_AUDIO_PROBLEM)
        }

        override fun onFirstRemoteVideoFrame(uid: Long, width: Int, height: Int, elapsed: Int) {
            onFirstFrame(uid, EMicErrorType.MIC_ERROR_VIDEO_REPORT, EMicErrorType.MIC_ERROR_VIDEO_PROBLEM)
        }
    }

    init {
        EventCenter.subscribe(this)
    }

    override fun onLoginRoom(resCode: Int, roomId: Long) {
        if (resCode != 0) {
            return
        }
        ServiceLocator.getInstance(ToBMediaApi::class.java).registerAvEngineCallback(mediaCallback)
        queryJob?.cancel()
        queryJob = appScope.launch(AppDispatchers.Fast_UI) { runMicErrorQuery(this@RoomStatMicErrorPoolImpl) }
    }

    override fun onLoginMedia(resCode: Int) {
    }

    override fun onLeaveRoom() {
        queryJob?.cancel()
        ServiceLocator.getInstance(ToBMediaApi::class.java).unregisterAvEngineCallback(mediaCallback)
        micErrorJobs.values.forEach { it.onLeaveMic() }
        micErrorJobs.clear()
    }

    override fun onUserJoinMic(micEntity: MicEntity) {
        val pendingTime = ServiceLocator.getInstance(RoomStatService::class.java).getMicErrorReportTime()
        if (pendingTime <= 0 || micEntity.uid == ProtoConfig.getUid()) {
            return
        }
        start(micEntity, EMicErrorType.MIC_ERROR_AUDIO_REPORT, pendingTime, AudioJoinErrorReporter, AudioJoinSuccessReporter)
        start(micEntity, EMicErrorType.MIC_ERROR_AUDIO_PROBLEM, pendingTime, MicAudioProblemRecorder, null)
        if (roomEntity.roomType != ERoomType.VOICE_ROOM_TYPE) {
            start(micEntity, EMicErrorType.MIC_ERROR_VIDEO_REPORT, pendingTime, VideoJoinErrorReporter, VideoJoinSuccessReporter)
            start(micEntity, EMicErrorType.MIC_ERROR_VIDEO_PROBLEM, pendingTime, VideoProblemRecorder, null)
        }
    }

    override fun onUserLeaveMic(micEntity: MicEntity) {
        EMicErrorType.values().forEach { micErrorJobs.remove(MicErrorKey(micEntity.uid, it))?.onLeaveMic() }
    }

    private fun start(micEntity: MicEntity, type: EMicErrorType, pendingTime: Int,
                      onMicError: (Long, EMicErrorType, Int) -> Unit, onMicSuccess: ((Long, EMicErrorType, Int) -> Unit)?) {
        val job = MicErrorJob(type, pendingTime, onMicError, onMicSuccess)
        job.startJob(micEntity.uid)
        // a user who takes the mic closed is no error until it opens
        job.onMute(!micEntity.micOpen)
        micErrorJobs[MicErrorKey(micEntity.uid, type)] = job
    }

    /** The media engine tells the frame's user by their media uid, which their seat holds. */
    private fun onFirstFrame(mediaUid: Long, vararg types: EMicErrorType) {
        val uid = roomEntity.micInfos.values.firstOrNull { it.mediaUid == mediaUid }?.uid ?: return
        types.forEach { micErrorJobs.remove(MicErrorKey(uid, it))?.onFirstFrame() }
    }
}
