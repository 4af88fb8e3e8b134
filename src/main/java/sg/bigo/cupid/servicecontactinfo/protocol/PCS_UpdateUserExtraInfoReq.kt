/*
 * Encodes and decodes a profile-change request: an int sequence number, then a string-to-string
 * map that ProtoHelper sizes, writes and reads. Only the keys present are sent, so a field left
 * out of extraMap is not part of the request at all.
 */
package sg.bigo.cupid.servicecontactinfo.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Changes the sender's profile: the fields named in extraMap take its values; answered by PCS_UpdateUserExtraInfoAck. */
class PCS_UpdateUserExtraInfoReq : IProtocol {
    var seqId: Int = 0
    var extraMap: Map<String, String> = mapOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 4 bytes for seqId plus ProtoHelper's size for the whole map.
     */
    override fun size(): Int = 4 + ProtoHelper.calcMarshallSize(extraMap)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoHelper.marshall(out, extraMap, String::class.java)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            // Both the key and value classes are String; the decoded map is new and mutable,
            // though the field is typed as a read-only Map.
            extraMap = mutableMapOf<String, String>().also { ProtoHelper.unMarshall(`in`, it, String::class.java, String::class.java) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_UpdateUserExtraInfoReq(seqId=$seqId, extraMap=$extraMap)"

    companion object {
        const val URI: Int = 1908737
    }
}
