/*
 * Tells a room's members that some of its mic seats changed. It carries seqId, roomId, transId,
 * then a map of seat number to MicLinkStatus, holding only the seats that changed. The same order
 * is used to write and to read.
 */
package sg.bigo.cupid.serviceroom.micinfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Told to a room's members: some of its mic seats changed (the changed seats, at the server's time).
 */
class PCS_MicStatusChgPush : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var transId: Long = 0
    /**
     * Keys are seat numbers as shorts, and values describe each changed seat.
     */
    var micInfo: MutableMap<Short, MicLinkStatus> = HashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 for seqId plus 16 for roomId and transId, plus ProtoHelper's size for the map, which grows
     * with each entry.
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
            // Entries are decoded into the map this object already holds, with keys as Short and
            // values as MicLinkStatus.
            ProtoHelper.unMarshall(`in`, micInfo, Short::class.java, MicLinkStatus::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_MicStatusChgPush(seqId=$seqId, roomId=$roomId, transId=$transId, micInfo=$micInfo)"

    companion object {
        const val URI = 16849551
    }
}
