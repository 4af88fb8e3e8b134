/*
 * Encodes the owner's request to remove one member as seqId, roomId and the target uid, in that
 * order. sendKickOne takes roomId from the current room and uid from its argument, then awaits a
 * PCSKickOneRes.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The owner puts a user out of the room.
 *```
 * uint32 seqId;
 * uint64 roomId;
 * uint64 uid;
 * ```
 */
class PCSKickOneReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0L
    var uid: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 20 = 4 for seqId + 8 for roomId + 8 for uid, matching the three puts in marshall.
     */
    override fun size(): Int = 20

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putLong(uid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            // The read order must mirror marshall's put order, or roomId and uid would be swapped.
            uid = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSKickOneReq(seqId=$seqId, roomId=$roomId, uid=$uid)"

    companion object {
        const val URI = 16855695
    }
}
