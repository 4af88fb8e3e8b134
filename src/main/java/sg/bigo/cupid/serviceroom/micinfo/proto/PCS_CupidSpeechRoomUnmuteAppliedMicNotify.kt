/*
 * Tells a voice room user that their application to unmute a seat's mic was agreed. The message is
 * seqId, roomId, micIndex as a 2-byte short, then applyId, read in that order.
 */
package sg.bigo.cupid.serviceroom.micinfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Told to a voice room's user: the application to open the mic of a seat was agreed to.
 */
class PCS_CupidSpeechRoomUnmuteAppliedMicNotify : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var micIndex: Short = 0
    var applyId: Long = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * The 4 bytes are seqId; the 18 are roomId 8, micIndex 2 and applyId 8.
     */
    override fun size(): Int = 4 + 18

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putShort(micIndex)
        out.putLong(applyId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            // micIndex is a 2-byte short, so reading it with getInt would misalign applyId.
            micIndex = `in`.getShort()
            applyId = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            // Truncation at any of the four fields is reported as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_CupidSpeechRoomUnmuteAppliedMicNotify(seqId=$seqId, roomId=$roomId, micIndex=$micIndex, applyId=$applyId)"

    companion object {
        const val URI = 16849807
    }
}
