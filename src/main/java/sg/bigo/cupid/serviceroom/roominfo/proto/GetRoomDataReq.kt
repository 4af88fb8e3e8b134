/*
 * Builds a request for chosen fields of one room. The sequence id and roomId come first at fixed
 * offsets, then the list of field ids as shorts through ProtoHelper. size() adds those 12 fixed
 * bytes to ProtoHelper's count for the list, and unmarshall reads everything back in marshall's
 * order.
 */
package sg.bigo.cupid.serviceroom.roominfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Asks for some fields of a room (0: its name).
 */
class GetRoomDataReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var fields: MutableList<Short> = ArrayList()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 for seqId plus 8 for roomId, then the encoded size of the field list.
     */
    override fun size(): Int = 4 + 8 + ProtoHelper.calcMarshallSize(fields)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        ProtoHelper.marshall(out, fields, Short::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            // Decoded field ids go into the list object fields already holds, as Short values.
            ProtoHelper.unMarshall(`in`, fields, Short::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "GetRoomDataReq(seqId=$seqId, roomId=$roomId, fields=$fields)"

    companion object {
        const val URI = 16845455
    }
}
