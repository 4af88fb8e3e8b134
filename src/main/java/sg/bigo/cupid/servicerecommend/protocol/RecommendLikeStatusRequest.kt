/*
 * Sends the uids whose like state is wanted: seqId as 4 bytes, then uidList through ProtoHelper,
 * with unmarshall reading the two back in that order.
 */
package sg.bigo.cupid.servicerecommend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for the like state between the asker and users. */
class RecommendLikeStatusRequest : IProtocol {
    var seqId: Int = 0
    var uidList: MutableList<Long> = ArrayList()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 4 for seqId plus ProtoHelper's count for the list, which must equal the bytes marshall
     * writes.
     */
    override fun size(): Int = 4 + ProtoHelper.calcMarshallSize(uidList)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoHelper.marshall(out, uidList, Long::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inp: ByteBuffer) {
        try {
            seqId = inp.int
            // Cleared before ProtoHelper fills it, so reuse doesn't mix old uids with new.
            uidList.clear()
            ProtoHelper.unMarshall(inp, uidList, Long::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            // Underflow becomes InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "RecommendLikeStatusRequest(seqId=$seqId, uidList=$uidList)"

    companion object {
        /** This pairing's own URI. */
        const val URI = 1121037
    }
}
