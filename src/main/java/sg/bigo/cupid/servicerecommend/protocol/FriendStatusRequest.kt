/*
 * Holds the seqId and the uids to check, writing them as a 4-byte seqId followed by the list
 * through ProtoHelper; uids is private and reached only through setUids and getUids.
 */
package sg.bigo.cupid.servicerecommend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks whether users are the asker's friends. */
class FriendStatusRequest : IProtocol {
    var seqId: Int = 0
    private var uids: MutableList<Long> = ArrayList()

    fun setUids(list: List<Long>) {
        // Copies the caller's list, so later changes to it don't reach the request.
        uids = list.toMutableList()
    }

    /**
     * Returns the held list itself, typed read-only.
     */
    fun getUids(): List<Long> = uids

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 4 + ProtoHelper.calcMarshallSize(uids)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoHelper.marshall(out, uids, Long::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inp: ByteBuffer) {
        try {
            seqId = inp.int
            // Cleared first so a second unmarshall replaces the uids rather than adding to them.
            uids.clear()
            ProtoHelper.unMarshall(inp, uids, Long::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "FriendStatusRequest(seqId=$seqId, uids=$uids)"

    companion object {
        /** This pairing's own URI. */
        const val URI = 1121549
    }
}
