/*
 * Encodes a change to a room's fields. The layout is seqId and roomId, then a map from Short field
 * id to its new String value. size() adds the 12 fixed bytes to ProtoHelper's count for the map,
 * and unmarshall follows marshall's order.
 */
package sg.bigo.cupid.serviceroom.roominfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Sets a room's fields (0: its name).
 */
class UpdateRoomDataReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var roomData: MutableMap<Short, String> = HashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 for seqId and 8 for roomId, plus the encoded map.
     */
    override fun size(): Int = 4 + 8 + ProtoHelper.calcMarshallSize(roomData)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        ProtoHelper.marshall(out, roomData, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            // Decoded entries are put into the roomData map already held, Short keys with String
            // values.
            ProtoHelper.unMarshall(`in`, roomData, Short::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // A short buffer in the header or the map becomes InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "UpdateRoomDataReq(seqId=$seqId, roomId=$roomId, roomData=$roomData)"

    companion object {
        const val URI = 16844943
    }
}
