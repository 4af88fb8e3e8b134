/*
 * Builds the recommend request as seqId, type and onlineStatus ints followed by the location
 * string through ProtoHelper; size adds 12 fixed bytes to ProtoHelper's count for the string, and
 * unmarshall reads the fields back in the same order.
 */
package sg.bigo.cupid.servicerecommend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for the users to recommend: the type (1), whether a location is given, and the location. */
class RecommendItemsRequest : IProtocol {
    var seqId: Int = 0
    var type: Int = 0
    /**
     * Holds one of the companion values: 1 when location is meant to be used, 0 when not.
     */
    var onlineStatus: Int = 0
    /**
     * Written on every request, whatever onlineStatus says.
     */
    var location: String = ""

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 4 + 4 + 4 + ProtoHelper.calcMarshallSize(location)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(type)
        out.putInt(onlineStatus)
        ProtoHelper.marshall(out, location)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inp: ByteBuffer) {
        try {
            seqId = inp.int
            type = inp.int
            onlineStatus = inp.int
            // A null from unMarshallShortString becomes the empty string, so location is never
            // null.
            location = ProtoHelper.unMarshallShortString(inp) ?: ""
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "RecommendItemsRequest(seqId=$seqId, type=$type, onlineStatus=$onlineStatus, location=$location)"

    companion object {
        /** This pairing's own URI. */
        const val URI = 1120013

        /** The request carries the asker's location. */
        fun onlineStatusWithLocation(): Int = 1

        /** The request carries no location. */
        fun onlineStatusWithoutLocation(): Int = 0
    }
}
