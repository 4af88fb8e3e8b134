/*
 * Encodes and decodes the request for several users' basic information: an int sequence number
 * followed by a uid list that ProtoHelper sizes, writes and reads.
 */
package sg.bigo.cupid.servicecontactinfo.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for the basic information of several users; answered by PCS_GetUserBaseInfoByUidsAck. */
class PCS_GetUserBaseInfoByUidsReq : IProtocol {
    var seqId: Int = 0
    var uids: List<Long> = listOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 4 bytes for seqId plus ProtoHelper's count for the list.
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
            // A new mutable list is filled and assigned, so a decode never mixes in uids from an
            // earlier one; the elements are boxed java.lang.Long.
            uids = mutableListOf<Long>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetUserBaseInfoByUidsReq(seqId=$seqId, uids=$uids)"

    companion object {
        const val URI: Int = 1908225
    }
}
