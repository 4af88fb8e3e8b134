/*
 * Decodes the answer to an apply or cancel request: the sequence id and one result byte, 5 bytes
 * in all. MicOptImpl reads the byte through EMicLinkResCode.fromValue for an apply and hands it
 * back raw for a cancel.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * The answer to [MicLinkOprWaitUser]: an [sg.bigo.cupid.serviceroomapi.micinvite.EMicLinkResCode] value.
 */
class MicLinkApplyRes : IProtocol {
    var seqId: Int = 0
    var resCode: Byte = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + 1

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.put(resCode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            // The code is one signed byte; a short packet ends in InvalidProtocolData.
            resCode = `in`.get()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "MicLinkApplyRes(seqId=$seqId, resCode=$resCode)"

    companion object {
        const val URI = 16847247
    }
}
