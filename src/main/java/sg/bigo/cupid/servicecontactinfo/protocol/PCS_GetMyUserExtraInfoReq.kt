/*
 * Encodes and decodes the request for the sender's own profile as a fixed body: the sequence
 * number, then flag, both ints passed through unchecked.
 */
package sg.bigo.cupid.servicecontactinfo.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for the sender's own profile; answered by PCS_GetMyUserExtraInfoAck. */
class PCS_GetMyUserExtraInfoReq : IProtocol {
    var seqId: Int = 0
    var flag: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * Two 4-byte ints: seqId and flag.
     */
    override fun size(): Int = 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(flag)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            // If the buffer ends after seqId, seqId keeps its new value while flag keeps its old
            // one, and InvalidProtocolData is thrown.
            flag = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetMyUserExtraInfoReq(seqId=$seqId, flag=$flag)"

    companion object {
        const val URI: Int = 1906689
    }
}
