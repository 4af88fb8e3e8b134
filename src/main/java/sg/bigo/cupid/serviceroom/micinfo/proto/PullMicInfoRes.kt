/*
 * Holds the answer to a mic seat pull. It has the same layout as the seat-change push: seqId,
 * roomId, transId, then a map from seat number to MicLinkStatus. Here the map covers the room's
 * seats rather than only the changed ones.
 */
package sg.bigo.cupid.serviceroom.micinfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The mic seats of the room asked for, by seat (10000 the owner's, 1..8 the others), at the server's time (seconds).
 */
class PullMicInfoRes : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    /**
     * transId sits between roomId and the map, and must be read before the map so the map starts
     * at the right offset.
     */
    var transId: Long = 0
    var micInfo: MutableMap<Short, MicLinkStatus> = HashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 for seqId plus 8 each for roomId and transId, plus ProtoHelper's size for the seat map.
     */
    override fun size(): Int = 4 + 16 + ProtoHelper.calcMarshallSize(micInfo)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putLong(transId)
        ProtoHelper.marshall(out, micInfo, MicLinkStatus::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            transId = `in`.getLong()
            // Seat entries are read into the map this object already holds, keyed by seat number
            // as a Short.
            ProtoHelper.unMarshall(`in`, micInfo, Short::class.java, MicLinkStatus::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PullMicInfoRes(seqId=$seqId, roomId=$roomId, transId=$transId, micInfo=$micInfo)"

    companion object {
        const val URI = 16849295
    }
}
