/*
 * Decodes the answer to a room-field request. The layout is seqId, resCode and roomId, then a map
 * from field id to string value. size() counts the 16 fixed bytes plus ProtoHelper's size for the
 * map, and unmarshall mirrors marshall's order.
 */
package sg.bigo.cupid.serviceroom.roominfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The fields of the room asked for ([GetRoomDataReq]) by field: 0 on success.
 */
class PCS_CupidGetRoomDataRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var roomId: Long = 0
    var roomNames: MutableMap<Short, String> = HashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 12 is resCode 4 plus roomId 8, added to seqId's 4.
     */
    override fun size(): Int = 4 + 12 + ProtoHelper.calcMarshallSize(roomNames)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(roomId)
        // Only the value class, String, is named here; the keys are the Short field ids held in
        // roomNames.
        ProtoHelper.marshall(out, roomNames, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            roomId = `in`.getLong()
            // Entries are read into the roomNames map already held, with Short keys and String
            // values, mirroring marshall.
            ProtoHelper.unMarshall(`in`, roomNames, Short::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_CupidGetRoomDataRes(seqId=$seqId, resCode=$resCode, roomId=$roomId, roomNames=$roomNames)"

    companion object {
        const val URI = 16845711
    }
}
