/*
 * Carries four uid lists after seqId and resCode: onlineUids, onlineUidsExtra, recentUids,
 * recentUidsExtra. marshall writes them through ProtoHelper in that order, unmarshall reads them
 * back in the same order, and size sums 8 fixed bytes with ProtoHelper's count for each list;
 * reordering any one of the three breaks the others.
 */
package sg.bigo.cupid.servicerecommend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** The users to recommend: online ones, then the recently online ones (each list with its extras). */
class RecommendItemsResponse : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var onlineUids: MutableList<Long> = ArrayList()
    /**
     * Its own list on the wire; nothing here checks that it has as many entries as onlineUids, nor
     * recentUidsExtra as recentUids.
     */
    var onlineUidsExtra: MutableList<Long> = ArrayList()
    var recentUids: MutableList<Long> = ArrayList()
    var recentUidsExtra: MutableList<Long> = ArrayList()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 8 = seqId 4 + resCode 4.
     */
    override fun size(): Int = 4 + 4 + ProtoHelper.calcMarshallSize(onlineUids) + ProtoHelper.calcMarshallSize(onlineUidsExtra) + ProtoHelper.calcMarshallSize(recentUids) + ProtoHelper.calcMarshallSize(recentUidsExtra)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, onlineUids, Long::class.javaObjectType)
        ProtoHelper.marshall(out, onlineUidsExtra, Long::class.javaObjectType)
        ProtoHelper.marshall(out, recentUids, Long::class.javaObjectType)
        ProtoHelper.marshall(out, recentUidsExtra, Long::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inp: ByteBuffer) {
        try {
            seqId = inp.int
            resCode = inp.int
            // Each list is cleared just before its own read, so if the buffer runs short midway,
            // lists before the failure hold new data and later ones keep their old contents.
            onlineUids.clear()
            ProtoHelper.unMarshall(inp, onlineUids, Long::class.javaObjectType)
            onlineUidsExtra.clear()
            ProtoHelper.unMarshall(inp, onlineUidsExtra, Long::class.javaObjectType)
            recentUids.clear()
            ProtoHelper.unMarshall(inp, recentUids, Long::class.javaObjectType)
            recentUidsExtra.clear()
            ProtoHelper.unMarshall(inp, recentUidsExtra, Long::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "RecommendItemsResponse(seqId=$seqId, resCode=$resCode, onlineUids=$onlineUids, onlineUidsExtra=$onlineUidsExtra, recentUids=$recentUids, recentUidsExtra=$recentUidsExtra)"

    companion object {
        /** This pairing's own URI. */
        const val URI = 1120269
    }
}
