/*
 * Holds the recharge token answer: seqId, resCode and token, written and read in that order, with
 * size summing their bytes.
 */
package sg.bigo.cupid.servicecharge.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** The sender's recharge token: resCode 0 with the token. */
class PCS_RechargeTokenAck : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var token: String = ""

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 8 for seqId and resCode, and token adds its encoded size.
     */
    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(token)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, token)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            token = ProtoHelper.unMarshallShortString(`in`)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Prints the token in full.
     */
    override fun toString(): String = "PCS_RechargeTokenAck(seqId=$seqId, resCode=$resCode, token=$token)"

    companion object {
        const val URI: Int = 1905665
    }
}
