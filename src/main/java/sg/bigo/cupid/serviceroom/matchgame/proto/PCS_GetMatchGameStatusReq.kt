/*
 * Asks for the match game state of one room. The request is just a seqId followed by the roomId,
 * encoded and decoded in that order.
 */
package sg.bigo.cupid.serviceroom.matchgame.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** Asks for the match game of a room (answered by [GetMatchGameStatusRsp]). */
class PCS_GetMatchGameStatusReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 for seqId plus 8 for roomId gives 12, a fixed size.
     */
    override fun size(): Int = 4 + 8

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
            // A short buffer yields InvalidProtocolData, so callers handle truncation through one
            // exception type.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_GetMatchGameStatusReq(seqId=$seqId, roomId=$roomId)"

    companion object {
        const val URI = 17825935
    }
}
