/*
 * Encodes and decodes the batch profile reply: an int sequence number, an int result code, then a
 * uid-keyed map of UserExtraInfo that ProtoHelper both sizes and writes. Decoding fills a new map
 * and assigns it, so entries from an earlier decode of the same object do not survive.
 */
package sg.bigo.cupid.servicecontactinfo.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo

/** The profiles of the asked users the server knows, by uid. */
class PCS_BatchGetUserInfosByUidsAck : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var userExtraInfos: MutableMap<Long, UserExtraInfo> = mutableMapOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 8 bytes for the two ints plus what ProtoHelper counts for the map.
     */
    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(userExtraInfos)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, userExtraInfos, UserExtraInfo::class.java)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            // Long::class.javaObjectType is the boxed java.lang.Long that the map keys are, where
            // Long::class.java would give the primitive long.
            userExtraInfos = mutableMapOf<Long, UserExtraInfo>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType, UserExtraInfo::class.java) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_BatchGetUserInfosByUidsAck(seqId=$seqId, resCode=$resCode, userExtraInfos=$userExtraInfos)"

    companion object {
        const val URI: Int = 1907969
    }
}
