/*
 * Holds one record of counters, flags, timing offsets and number lists, and writes them as a
 * binary stats record after the fields of BaseStaticsInfo. The fields are plain mutable properties
 * set from outside; size() and marshall() then walk the same fields in the same order, so size()
 * must stay equal to the bytes marshall() writes. Every number list is sent as a list of decimal
 * strings through private getters built fresh on each read. Two clock helpers turn elapsed
 * realtime into 10 ms units and into a short offset from startTs.
 */
package sg.bigo.cupid.serviceroomapi.roomstat

import android.os.SystemClock
import java.nio.ByteBuffer
import sg.bigo.sdk.blivestat.info.basestat.proto.BaseStaticsInfo
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

class RoomStat : BaseStaticsInfo() {

    /**
     * Written first after the base fields with ProtoHelper, so its byte count depends on its
     * length, unlike the fixed-width fields below.
     */
    var statId: String = ""
    var roomId: Long = 0
    var ownerId: Long = 0
    var resultCode: Int = 0
    var responseCode: Int = 0
    var entry: Short = 0
    var micPermission: Byte = 0
    var cameraPermission: Byte = 0
    var logoutReason: Short = 0
    var enterSessionId: Long = 0
    var leaveSessionId: Long = 0
    var enterRoomType: Byte = 0
    var leaveRoomType: Byte = 0
    var enterSecretType: Byte = 0
    var leaveSecretType: Byte = 0
    var enterOwnerStatus: Byte = 0
    var leaveOwnerStatus: Byte = 0
    var enterMicNum: Byte = 0
    var leaveMicNum: Byte = 0

    var startCurrentTs: Int = 0
    /**
     * Not serialized and not counted in size(); it only serves as the zero point for
     * currentTimeTs, so it should be in the same 10 ms units as currentReportTimestamp.
     */
    var startTs: Long = 0

    /**
     * This and the other Short timing fields are 2 bytes on the wire; a caller filling them from
     * currentTimeTs gets offsets from startTs in 10 ms units.
     */
    var getMediaUidTs: Short = 0

    var businessSuccessTs: Short = 0

    var joinMediaChannelStartTs: Short = 0

    var joinMediaChannelEndTs: Short = 0

    var getMicInfoTs: Short = 0

    var setTypeTs: Short = 0

    var micSeatTs: Short = 0

    var firstAudioTs: Short = 0

    var firstVideoTs: Short = 0

    var joinRtmStartTs: Short = 0

    var joinRtmEndTs: Short = 0

    var uiInitTs: Short = 0

    var UITs: Short = 0

    var firstVedioUserJoinTs: Short = 0

    var foregroundTs: Int = 0
    var totalTs: Int = 0
    var linkdState: Byte = 0
    var networkState: Byte = 0
    var isBackgroundFinally: Byte = 0
    var isBackgroundOnce: Byte = 0
    /**
     * Sent as strings through backGroundStayTimesForReport, not as raw ints.
     */
    var backGroundStayTimes: List<Int> = emptyList()
    var isSimulator: Byte = 0
    var tobSdkVersionCode: Int = 0
    var captureError: Byte = 0
    var videoError: Byte = 0
    var availableVideoCount: Byte = 0
    var availableAudioCount: Byte = 0
    /**
     * These four mutable lists, unlike the read-only ones, are sent through their ForReport
     * getters as string lists; changing them between size() and marshall() would make the declared
     * size differ from the bytes written.
     */
    var micVideoProblemUids: MutableList<Long> = ArrayList()
    var micAudioProblemUids: MutableList<Long> = ArrayList()
    var micVideoProblemFristFrameTs: MutableList<Int> = ArrayList()
    var micAudioProblemFristFrameTs: MutableList<Int> = ArrayList()
    var timeMap: List<Int> = emptyList()
    var reconnectTimes: Int = 0
    var isReconnecting: Byte = 0
    var successVideoCount: Int = 0
    var successAudioCount: Int = 0
    /**
     * Kept only in memory and shown in toString(); neither size() nor marshall() includes it.
     */
    var mHasSend = false

    /**
     * Each ForReport getter maps its source list to decimal text, so [1500, 320] goes out as
     * ["1500", "320"]; each read builds a new list, so size() and marshall() each convert
     * separately.
     */
    private val backGroundStayTimesForReport: List<String>
        get() {
            return backGroundStayTimes.map { it.toString() }
        }

    private val micVideoProblemUidsForReport: List<String>
        get() {
            return micVideoProblemUids.map { it.toString() }
        }

    private val micAudioProblemUidsForReport: List<String>
        get() {
            return micAudioProblemUids.map { it.toString() }
        }

    private val micVideoProblemFristFrameTsForReport: List<String>
        get() {
            return micVideoProblemFristFrameTs.map { it.toString() }
        }

    private val micAudioProblemFristFrameTsForReport: List<String>
        get() {
            return micAudioProblemFristFrameTs.map { it.toString() }
        }

    private val timeMapForReport: List<String>
        get() {
            return timeMap.map { it.toString() }
        }

    // Elapsed realtime in units of 10 ms
    val currentReportTimestamp: Long
        get() {
            // Integer division drops the remainder, so 12345 ms becomes 1234 units and a value
            // only advances every 10 ms.
            return SystemClock.elapsedRealtime() / 10
        }

    val currentTimeTs: Short
        get() {
            // Subtracts startTs and narrows Long to Int to Short, keeping the low 16 bits. With
            // startTs = 100000 and a current value of 100250, the result is 250 (2.5 s). Above
            // 32767 units (about 327 s) it wraps, for example 32768 becomes -32768.
            return (currentReportTimestamp - startTs).toInt().toShort()
        }

    fun isReconnecting(): Boolean {
        // Only the exact byte value 1 counts as true; 0, 2 or any other value gives false.
        return isReconnecting.toInt() == 1
    }

    /**
     * The total is the base size, the variable-size statId, six string lists and 120 fixed bytes
     * (54 up to leaveMicNum, then startCurrentTs 4, fourteen shorts 28, two ints 8, four state
     * bytes 4, 9 bytes from isSimulator to availableAudioCount, and 13 for the last four). Each
     * term must match a write in marshall(), or the buffer that size() sizes is too small or
     * leaves trailing bytes.
     */
    override fun size(): Int {
        return (super.size()
                + ProtoHelper.calcMarshallSize(statId)
                + 8 // roomId 8
                + 8 // ownerId 8
                + 4 // resultCode 4
                + 4 // responseCode 4
                + 2  // entry 2
                + 1  // micPermission 1
                + 1  // cameraPermission 1
                + 2  // logoutReason 2
                + 8  //enterSessionId 8
                + 8  //leaveSessionId 8
                + 1  //enterRoomType 1
                + 1  //leaveRoomType 1
                + 1  //enterSecretType 1
                + 1  //leaveSecretType 1
                + 1  //enterOwnerStatus 1
                + 1  //leaveOwnerStatus 1
                + 1  //enterMicNum 1
                + 1  //leaveMicNum 1
                + 4  //startCurrentTs 4
                + 2  //getMediaUidTs 2
                + 2  //businessSuccessTs 2
                + 2  //joinMediaChannelStartTs 2
                + 2  //joinMediaChannelEndTs 2
                + 2  //getMicInfoTs 2
                + 2  //setTypeTs 2
                + 2  //micSeatTs 2
                + 2  //firstAudioTs 2
                + 2  //firstVideoTs 2
                + 2  //joinRtmStartTs 2
                + 2  //joinRtmEndTs 2
                + 2  //uiInitTs 2
                + 2  //UITs 2
                + 2  //firstVedioUserJoinTs 2
                + 4  //foregroundTs 4
                + 4  //totalTs 4
                + 1 //linkdState 1
                + 1 //networkState 1
                + 1 //isBackgroundFinally 1
                + 1 //isBackgroundOnce 1
                + ProtoHelper.calcMarshallSize(backGroundStayTimesForReport)
                + 1 //isSimulator 1
                + 4 //tobSdkVersionCode 4
                + 1 //captureError 1
                + 1 //videoError 1
                + 1 //availableVideoCount 1
                + 1 //availableAudioCount 1
                + ProtoHelper.calcMarshallSize(micVideoProblemUidsForReport)
                + ProtoHelper.calcMarshallSize(micAudioProblemUidsForReport)
                + ProtoHelper.calcMarshallSize(micVideoProblemFristFrameTsForReport)
                + ProtoHelper.calcMarshallSize(micAudioProblemFristFrameTsForReport)
                + ProtoHelper.calcMarshallSize(timeMapForReport)
                + 4 //reconnectTimes 4
                + 1 //isReconnecting 1
                + 4 //successVideoCount 4
                + 4 //successAudioCount 4
                )
    }

    override fun uri(): Int {
        return 16792207
    }

    /**
     * Base fields are written first, then this class's fields in a fixed order that must match
     * size(). startTs and mHasSend are skipped, and each number list goes out through its
     * ForReport getter as strings. Fixed-width puts throw BufferOverflowException if the buffer
     * has less room than size() reported. The same buffer is returned, its position moved past the
     * record.
     */
    override fun marshall(buffer: ByteBuffer): ByteBuffer {
        super.marshall(buffer)
        ProtoHelper.marshall(buffer, statId)
        buffer.putLong(roomId)
        buffer.putLong(ownerId)
        buffer.putInt(resultCode)
        buffer.putInt(responseCode)
        buffer.putShort(entry)
        buffer.put(micPermission)
        buffer.put(cameraPermission)
        buffer.putShort(logoutReason)
        buffer.putLong(enterSessionId)
        buffer.putLong(leaveSessionId)
        buffer.put(enterRoomType)
        buffer.put(leaveRoomType)
        buffer.put(enterSecretType)
        buffer.put(leaveSecretType)
        buffer.put(enterOwnerStatus)
        buffer.put(leaveOwnerStatus)
        buffer.put(enterMicNum)
        buffer.put(leaveMicNum)
        buffer.putInt(startCurrentTs)
        buffer.putShort(getMediaUidTs)
        buffer.putShort(businessSuccessTs)
        buffer.putShort(joinMediaChannelStartTs)
        buffer.putShort(joinMediaChannelEndTs)
        buffer.putShort(getMicInfoTs)
        buffer.putShort(setTypeTs)
        buffer.putShort(micSeatTs)
        buffer.putShort(firstAudioTs)
        buffer.putShort(firstVideoTs)
        buffer.putShort(joinRtmStartTs)
        buffer.putShort(joinRtmEndTs)
        buffer.putShort(uiInitTs)
        buffer.putShort(UITs)
        buffer.putShort(firstVedioUserJoinTs)
        buffer.putInt(foregroundTs)
        buffer.putInt(totalTs)
        buffer.put(linkdState)
        buffer.put(networkState)
        buffer.put(isBackgroundFinally)
        buffer.put(isBackgroundOnce)
        // The String class argument tells ProtoHelper how to write each element, matching the
        // string conversion done in the getter.
        ProtoHelper.marshall(buffer, backGroundStayTimesForReport, String::class.java)
        buffer.put(isSimulator)
        buffer.putInt(tobSdkVersionCode)
        buffer.put(captureError)
        buffer.put(videoError)
        buffer.put(availableVideoCount)
        buffer.put(availableAudioCount)
        ProtoHelper.marshall(buffer, micVideoProblemUidsForReport, String::class.java)
        ProtoHelper.marshall(buffer, micAudioProblemUidsForReport, String::class.java)
        ProtoHelper.marshall(buffer, micVideoProblemFristFrameTsForReport, String::class.java)
        ProtoHelper.marshall(buffer, micAudioProblemFristFrameTsForReport, String::class.java)
        ProtoHelper.marshall(buffer, timeMapForReport, String::class.java)
        buffer.putInt(reconnectTimes)
        buffer.put(isReconnecting)
        buffer.putInt(successVideoCount)
        buffer.putInt(successAudioCount)
        return buffer
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(buffer: ByteBuffer) {
        super.unmarshall(buffer)
    }

    /**
     * Unlike marshall(), this also prints startTs and mHasSend, and prints the lists as numbers
     * rather than their string form.
     */
    override fun toString(): String {
        return "RoomStat(statId='$statId', roomId=$roomId, ownerId=$ownerId, " +
                "resultCode=$resultCode, responseCode=$responseCode, entry=$entry, " +
                "micPermission=$micPermission, cameraPermission=$cameraPermission, " +
                "logoutReason=$logoutReason, " +
                "enterSessionId=$enterSessionId, leaveSessionId=$leaveSessionId, " +
                "enterRoomType=$enterRoomType, leaveRoomType=$leaveRoomType, " +
                "enterSecretType=$enterSecretType, leaveSecretType=$leaveSecretType, " +
                "enterOwnerStatus=$enterOwnerStatus, leaveOwnerStatus=$leaveOwnerStatus, " +
                "enterMicNum=$enterMicNum, leaveMicNum=$leaveMicNum, " +
                "startCurrentTs=$startCurrentTs, startTs=$startTs, " +
                "getMediaUidTs=$getMediaUidTs, businessSuccessTs=$businessSuccessTs, " +
                "joinMediaChannelStartTs=$joinMediaChannelStartTs, joinMediaChannelEndTs=$joinMediaChannelEndTs, getMicInfoTs=$getMicInfoTs, " +
                "setTypeTs=$setTypeTs, micSeatTs=$micSeatTs, " +
                "firstAudioTs=$firstAudioTs, firstVideoTs=$firstVideoTs, " +
                "joinRtmStartTs=$joinRtmStartTs, joinRtmEndTs=$joinRtmEndTs, " +
                "uiInitTs=$uiInitTs, UITs=$UITs, " +
                "firstVedioUserJoinTs=$firstVedioUserJoinTs, " +
                "foregroundTs=$foregroundTs, totalTs=$totalTs, linkdState=$linkdState, networkState=$networkState, " +
                "isBackgroundFinally=$isBackgroundFinally, isBackgroundOnce=$isBackgroundOnce, " +
                "backGroundStayTimes=$backGroundStayTimes, isSimulator=$isSimulator, tobSdkVersionCode=$tobSdkVersionCode, " +
                "captureError=$captureError, videoError=$videoError, " +
                "availableVideoCount=$availableVideoCount, availableAudioCount=$availableAudioCount, " +
                "micVideoProblemUids=$micVideoProblemUids, micAudioProblemUids=$micAudioProblemUids, " +
                "micVideoProblemFristFrameTs=$micVideoProblemFristFrameTs, micAudioProblemFristFrameTs=$micAudioProblemFristFrameTs, timeMap=$timeMap, " +
                "reconnectTimes=$reconnectTimes, isReconnecting=$isReconnecting, successVideoCount=$successVideoCount, successAudioCount=$successAudioCount, " +
                "mHasSend=$mHasSend)"
    }

    companion object {
        const val DEFAULT_RESPONSE_CODE = 10000
        const val MAX_MIC_ERROR_NUMS = 100
        const val MIC_AVAILABLE_WAIT_TIME = 5000
        const val MIC_ERROR_WAIT_TIME = 10000
    }
}
