/*
 * Encodes a mute request as seqId, roomId, uid and a one-byte op. sendMuteOneOp sets op to 1 when
 * isMute is true and 0 otherwise, with roomId from the current room, then awaits a PCS_MuteOneRes.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** Mutes (1) or unmutes (0) a user on the room's chat board. */
class PCS_MuteOneReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var uid: Long = 0
    /**
     * op is written as a single byte, and any Byte value is sent exactly as given.
     */
    var op: Byte = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 21 bytes: 4 for seqId + 8 for roomId + 8 for uid + 1 for op.
     */
    override fun size(): Int = 4 + 8 + 8 + 1

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putLong(uid)
        out.put(op)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            uid = `in`.getLong()
            // get() reads exactly one byte, matching put(op) in marshall.
            op = `in`.get()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_MuteOneReq(seqId=$seqId, roomId=$roomId, uid=$uid, op=$op)"

    companion object {
        const val URI = 17829263
    }
}
