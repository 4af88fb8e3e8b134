/*
 * Carries the online status of each asked user as a map from uid to one byte, written after seqId
 * and resCode and counted by size as 8 fixed bytes plus ProtoHelper's count for the map.
 */
package sg.bigo.cupid.servicerecommend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** The online status of the users asked (1 online, 2 recently online, else offline). */
class PCS_GetUserOnlineStatusRsp : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    /**
     * Insertion-ordered; keys are uids and each value is the status byte described above.
     */
    var statusMap: MutableMap<Long, Byte> = LinkedHashMap()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 4 + 4 + ProtoHelper.calcMarshallSize(statusMap)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, statusMap, Byte::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inp: ByteBuffer) {
        try {
            seqId = inp.int
            resCode = inp.int
            // Emptied first so a reused object holds only the statuses of this reply.
            statusMap.clear()
            ProtoHelper.unMarshall(inp, statusMap, Long::class.javaObjectType, Byte::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            // Buffer underflow is wrapped so callers see only InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetUserOnlineStatusRsp(seqId=$seqId, resCode=$resCode, statusMap=$statusMap)"

    companion object {
        /** This pairing's own URI. */
        const val URI = 1120781
    }
}
