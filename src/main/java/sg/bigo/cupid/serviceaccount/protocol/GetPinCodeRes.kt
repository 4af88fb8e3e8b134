/*
 * Holds the pin code answer as seqId then resCode, two 4-byte ints in the same order for marshall
 * and unmarshall.
 */
package sg.bigo.cupid.serviceaccount.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Whether the pin code was sent: 200 sent. */
class GetPinCodeRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Returns this class's own message type constant, not GetPinCodeReq's.
     */
    override fun uri(): Int = URI

    /**
     * 4 + 4 bytes for the two ints.
     */
    override fun size(): Int = 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "GetPinCodeRes(seqId=$seqId, resCode=$resCode)"

    companion object {
        const val URI: Int = 1947137
    }
}
