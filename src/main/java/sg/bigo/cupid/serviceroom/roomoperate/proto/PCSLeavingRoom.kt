/*
 * Encodes the leave notice as seqId, roomId and sessionId. sendLeavingRoom fills roomId from its
 * argument and sessionId from the current roomSession, then sends it with send and does not wait
 * for any reply.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Tells the room server that the user leaves the room (no answer).
 *```
 * uint32 seqId;
 * uint64 roomId;
 * uint64 sessionId;
 * ```
 */
class PCSLeavingRoom : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0L
    var sessionId: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 20 = 4 for seqId + 8 for roomId + 8 for sessionId.
     */
    override fun size(): Int = 20

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putLong(sessionId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            // sessionId is read last, matching its position in marshall. A buffer that ends before
            // it is reported as InvalidProtocolData.
            sessionId = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSLeavingRoom(seqId=$seqId, roomId=$roomId, sessionId=$sessionId)"

    companion object {
        const val URI = 16854671
    }
}
