/*
 * Holds the reply to a couple binding request as two ints, seqId then resCode. The reply carries
 * no user ids, so the caller must tie it back to its request through seqId.
 */
package sg.bigo.cupid.serviceroom.loversbinding.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Result of binding a couple.
 *```
 * uint32 seqId;
 * uint32 resCode; // 0 bound, 1 no binding gift sent, 2 already has a lover, 3 not the matchmaker
 * ```
 */
class BindCoupleRsp : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * Two 4-byte ints make 8 bytes.
     */
    override fun size(): Int = 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            // resCode is stored exactly as read, and no check is made that it is one of the listed
            // codes.
            resCode = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "BindCoupleRsp(seqId=$seqId, resCode=$resCode)"

    companion object {
        const val URI = 16801679
    }
}
