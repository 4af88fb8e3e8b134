/*
 * Reads and writes the answer as three fixed-width fields: seqId, then code, then roomId. marshall
 * and unmarshall must keep this same order. size() must report the total bytes they handle, or the
 * buffer sizing goes wrong.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The user's own room id (PCSGetRoomIdReq); code as ERoomErrorCode.
 *```
 * uint32 seqId;
 * uint32 code;
 * uint64 roomId;
 * ```
 */
class PCSGetRoomIdRes : IProtocol {
    var seqId: Int = 0
    var code: Int = 0
    var roomId: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 16 = 4 for seqId + 4 for code + 8 for roomId.
     */
    override fun size(): Int = 16

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(code)
        out.putLong(roomId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            code = `in`.getInt()
            roomId = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSGetRoomIdRes(seqId=$seqId, code=$code, roomId=$roomId)"

    companion object {
        const val URI = 16854415
    }
}
