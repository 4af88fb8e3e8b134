/*
 * Encodes a change to one mic seat: the sequence id, the room, the seat number, the change type as
 * an int and the room's session id, 26 bytes in all. Both the room id and the session id go out,
 * so a caller has to fill both.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Changes a mic seat of a room ([sg.bigo.cupid.serviceroomapi.micopt.EMicMuteType]): lock, mute, video.
 */
class UserChangeMicStatus : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var micSeat: Short = 0
    var type: Int = 0
    var roomSessionId: Long = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 for seqId plus 22: roomId 8, micSeat 2, type 4 and roomSessionId 8.
     */
    override fun size(): Int = 4 + 22

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putShort(micSeat)
        out.putInt(type)
        out.putLong(roomSessionId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            // Read in the order marshall writes; a packet shorter than 26 bytes gives
            // InvalidProtocolData.
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            micSeat = `in`.getShort()
            type = `in`.getInt()
            roomSessionId = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "UserChangeMicStatus(seqId=$seqId, roomId=$roomId, micSeat=$micSeat, type=$type, roomSessionId=$roomSessionId)"

    companion object {
        const val URI = 16848527
    }
}
