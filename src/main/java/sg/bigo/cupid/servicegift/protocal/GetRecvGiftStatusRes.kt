/*
 * Decodes and encodes the unseen-gift status reply as three 4-byte ints in the order seqId,
 * resCode, status, 12 bytes in all; a short buffer becomes InvalidProtocolData.
 */
package sg.bigo.cupid.servicegift.protocal

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** status 1 when a received gift is still unseen. */
class GetRecvGiftStatusRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    /**
     * Kept as the raw int from the wire; nothing here maps it to a Boolean or checks its range.
     */
    var status: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 12

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putInt(status)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            status = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "GetRecvGiftStatusRes(seqId=$seqId, resCode=$resCode, status=$status)"

    companion object {
        const val URI: Int = 1915137
    }
}
