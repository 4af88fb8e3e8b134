/*
 * Encodes the mute query as seqId, roomId and uid. pullUserIsMute fills roomId from the current
 * room and uid from its argument, then awaits a PCS_PullUserMuteRes.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** Asks whether a user is muted on the room's chat board. */
class PCS_PullUserMuteReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var uid: Long = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 20 = 4 for seqId + 8 for roomId + 8 for uid.
     */
    override fun size(): Int = 4 + 8 + 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putLong(uid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            uid = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            // A buffer with fewer than 20 bytes left is reported as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_PullUserMuteReq(seqId=$seqId, roomId=$roomId, uid=$uid)"

    companion object {
        const val URI = 17829775
    }
}
