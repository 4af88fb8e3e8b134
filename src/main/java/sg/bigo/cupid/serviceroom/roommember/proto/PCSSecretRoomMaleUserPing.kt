/*
 * Encodes a ping for a secret room: a fixed 12-byte body of seqId and roomId that marshall writes
 * and unmarshall reads in the same order.
 */
package sg.bigo.cupid.serviceroom.roommember.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The ping of the user on seat 1 of a secret room (no answer).
 *```
 * uint32 seqId;
 * uint64 roomId;
 * ```
 */
class PCSSecretRoomMaleUserPing : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 12 = 4 for seqId + 8 for roomId, as in the layout above.
     */
    override fun size(): Int = 12

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            // A buffer shorter than 12 bytes is reported as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSSecretRoomMaleUserPing(seqId=$seqId, roomId=$roomId)"

    companion object {
        const val URI = 16857231
    }
}
