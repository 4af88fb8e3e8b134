/*
 * Encodes the owner's ping as seqId, roomId and state. sendOwnerPing fills both values from
 * roomEntity (state from ownerOnlineStete) and sends it with send, not awaiting any reply.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The owner's ping while in their room, with the owner's state (ERoomStateType; no answer).
 *```
 * uint32 seqId;
 * uint64 roomId;
 * uint32 state;
 * ```
 */
class PCSOwnerPing : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0L
    /**
     * Holds the int value of roomEntity.ownerOnlineStete.state as sendOwnerPing sets it.
     */
    var state: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 16 = 4 for seqId + 8 for roomId + 4 for state.
     */
    override fun size(): Int = 16

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(state)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            // state follows the 8-byte roomId, so it starts at byte offset 12 of the message.
            state = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSOwnerPing(seqId=$seqId, roomId=$roomId, state=$state)"

    companion object {
        const val URI = 16855183
    }
}
