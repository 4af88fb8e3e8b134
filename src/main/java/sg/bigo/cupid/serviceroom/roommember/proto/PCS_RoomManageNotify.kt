package sg.bigo.cupid.serviceroom.roommember.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The room manager's act: type 0 puts the member it is pushed to out of the room (opCode as
 * ERoomManagerOp, uid the manager who acted); type 1 is the chat board's mute told to the room
 * (opCode 3 muted, 4 unmuted; uid the user muted).
 *```
 * uint32 seqId;
 * uint64 roomId;
 * uint64 uid;
 * uint32 type;
 * uint32 opCode;
 * ```
 */
class PCS_RoomManageNotify : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0L
    var uid: Long = 0L
    var type: Int = 0
    var opCode: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 28

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putLong(uid)
        out.putInt(type)
        out.putInt(opCode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            uid = `in`.getLong()
            type = `in`.getInt()
            opCode = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_RoomManageNotify(seqId=$seqId, roomId=$roomId, uid=$uid, type=$type, opCode=$opCode)"

    companion object {
        const val URI = 16857743
    }
}
