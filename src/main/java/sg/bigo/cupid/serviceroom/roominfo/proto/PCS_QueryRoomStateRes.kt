/*
 * Holds the server's answer about one room's state. The fixed 20-byte layout is seqId, resCode,
 * roomId and roomState, and marshall and unmarshall use it in the same order.
 */
package sg.bigo.cupid.serviceroom.roominfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The state of the room asked for: 0 on success, and its [sg.bigo.cupid.serviceroomapi.roomoperate.ERoomStateType] value.
 */
class PCS_QueryRoomStateRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var roomId: Long = 0
    var roomState: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 16 is resCode 4 + roomId 8 + roomState 4; with seqId's 4 the total is 20.
     */
    override fun size(): Int = 4 + 16

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(roomId)
        out.putInt(roomState)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            roomId = `in`.getLong()
            // roomState is stored as the raw int, with no conversion here.
            roomState = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            // Fewer than 20 bytes ends in InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_QueryRoomStateRes(seqId=$seqId, resCode=$resCode, roomId=$roomId, roomState=$roomState)"

    companion object {
        const val URI = 16844687
    }
}
