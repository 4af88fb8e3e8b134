/*
 * Asks for one user's lover. The message is a 4-byte seqId followed by an 8-byte uid, and marshall
 * and unmarshall keep that order.
 */
package sg.bigo.cupid.serviceroom.loversbinding.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Asks for a user's lover.
 *```
 * uint32 seqId;
 * uint64 uid;
 * ```
 */
class GetCoupleReq : IProtocol {
    var seqId: Int = 0
    var uid: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 for seqId plus 8 for uid gives 12.
     */
    override fun size(): Int = 12

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            uid = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            // A truncated buffer, for example one holding only the seqId, raises
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "GetCoupleReq(seqId=$seqId, uid=$uid)"

    companion object {
        const val URI = 16802447
    }
}
