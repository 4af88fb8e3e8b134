/*
 * Encodes and decodes the request asking which uids are new users: an int sequence number followed
 * by a uid list that ProtoHelper sizes and writes. Decoding assigns a newly built mutable list, so
 * the previous uids are replaced, not appended to.
 */
package sg.bigo.cupid.servicecontactinfo.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks which of several users are new users; answered by PCS_GetNewUserFlagAck. */
class PCS_GetNewUserFlagReq : IProtocol {
    var seqId: Int = 0
    var uids: List<Long> = listOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 4 bytes for seqId; the list's length comes from ProtoHelper, the same helper that writes it.
     */
    override fun size(): Int = 4 + ProtoHelper.calcMarshallSize(uids)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoHelper.marshall(out, uids, Long::class.javaObjectType)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            uids = mutableListOf<Long>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetNewUserFlagReq(seqId=$seqId, uids=$uids)"

    companion object {
        const val URI: Int = 1909249
    }
}
