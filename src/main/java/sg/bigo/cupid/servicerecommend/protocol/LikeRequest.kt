/*
 * Writes the like request as a 4-byte seqId and the 8-byte uid of the user liked, and reads it
 * back in the same order.
 */
package sg.bigo.cupid.servicerecommend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Likes a user (or takes the like back when it stands). */
class LikeRequest : IProtocol {
    var seqId: Int = 0
    /**
     * 0 until set; marshall sends whatever is here.
     */
    var uid: Long = 0L

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 12 bytes: seqId 4 + uid 8.
     */
    override fun size(): Int = 4 + 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inp: ByteBuffer) {
        try {
            seqId = inp.int
            uid = inp.long
        } catch (e: BufferUnderflowException) {
            // If fewer than 12 bytes remain, the underflow is rethrown as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "LikeRequest(seqId=$seqId, uid=$uid)"

    companion object {
        /** This pairing's own URI. */
        const val URI = 1122061
    }
}
