package sg.bigo.cupid.serviceroom.roommember.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Told to a room's user about a manager's operation on a user of the room: its type, the user it
 * concerns and the operation's code (3 muted, 4 unmuted on the chat board; the kick-out reasons).
 */
class PCS_RoomManageNotify : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var type: Int = 0
    var uid: Long = 0
    var opCode: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + 8 + 4 + 8 + 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(type)
        out.putLong(uid)
        out.putInt(opCode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            type = `in`.getInt()
            uid = `in`.getLong()
            opCode = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_RoomManageNotify(seqId=$seqId, roomId=$roomId, type=$type, uid=$uid, opCode=$opCode)"

    companion object {
        const val URI = 17830287
    }
}
