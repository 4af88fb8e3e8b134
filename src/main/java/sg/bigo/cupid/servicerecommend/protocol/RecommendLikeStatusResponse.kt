/*
 * Carries the like state per user as a map from uid to a 4-byte int, after seqId and resCode;
 * marshall, unmarshall and size walk the same three fields in the same order.
 */
package sg.bigo.cupid.servicerecommend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** The like state with each user asked (0 none, 1 the asker likes them, 2 they like the asker, 3 both). */
class RecommendLikeStatusResponse : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    /**
     * Insertion-ordered map from uid to the like value listed above.
     */
    var likeStatusMap: MutableMap<Long, Int> = LinkedHashMap()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 8 fixed bytes for seqId and resCode; the rest is ProtoHelper's count for the map.
     */
    override fun size(): Int = 4 + 4 + ProtoHelper.calcMarshallSize(likeStatusMap)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, likeStatusMap, Int::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inp: ByteBuffer) {
        try {
            seqId = inp.int
            resCode = inp.int
            // Cleared before the read so only this reply's states remain.
            likeStatusMap.clear()
            ProtoHelper.unMarshall(inp, likeStatusMap, Long::class.javaObjectType, Int::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "RecommendLikeStatusResponse(seqId=$seqId, resCode=$resCode, likeStatusMap=$likeStatusMap)"

    companion object {
        /** This pairing's own URI. */
        const val URI = 1121293
    }
}
