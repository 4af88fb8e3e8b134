/*
 * Encodes the unseen-gift status query, whose whole body is the 4-byte seqId; decoding reads that
 * one int back and turns a buffer with fewer than 4 bytes left into InvalidProtocolData.
 */
package sg.bigo.cupid.servicegift.protocal

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks whether a gift the sender received is still unseen; answered by GetRecvGiftStatusRes. */
class GetRecvGiftStatusReq : IProtocol {
    var seqId: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * One int, seqId, is the entire message body.
     */
    override fun size(): Int = 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "GetRecvGiftStatusReq(seqId=$seqId)"

    companion object {
        const val URI: Int = 1914881
    }
}
