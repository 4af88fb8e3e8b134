/*
 * Reads and writes the like reply as three 4-byte ints, seqId, resCode and status, in that order
 * in marshall, unmarshall and size.
 */
package sg.bigo.cupid.servicerecommend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** The like state after a like (resCode 2: too many likes today, 3: taken back, 4/5: black list). */
class LikeResponse : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    /**
     * The like state the server reports after the request, kept as the raw int.
     */
    var status: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 12 bytes; e.g. status sits at offsets 8 to 11.
     */
    override fun size(): Int = 4 + 4 + 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putInt(status)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inp: ByteBuffer) {
        try {
            seqId = inp.int
            resCode = inp.int
            status = inp.int
        } catch (e: BufferUnderflowException) {
            // A short buffer surfaces as InvalidProtocolData, with fields read before the failure
            // already replaced.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "LikeResponse(seqId=$seqId, resCode=$resCode, status=$status)"

    companion object {
        /** This pairing's own URI. */
        const val URI = 1122317
    }
}
