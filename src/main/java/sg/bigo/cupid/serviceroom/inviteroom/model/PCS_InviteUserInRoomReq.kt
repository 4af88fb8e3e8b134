/*
 * Carries a matchmaker's batch invitation of users into one room. marshall writes seqId, roomId,
 * then the uid list into a ByteBuffer, and unmarshall reads them back in that same order. size()
 * must count exactly the bytes marshall writes, so any field added to one of the three must be
 * added to all of them.
 */
package sg.bigo.cupid.serviceroom.inviteroom.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The matchmaker invites a batch of users into the room.
 *```
 * uint32 seqId;
 * uint64 roomId;
 * vector<uint64> uids;
 * ```
 */
class PCS_InviteUserInRoomReq : IProtocol {

    companion object {
        var URI = 676893
    }

    var seqId = 0
    var roomId = 0L
    var uids = mutableListOf<Long>()

    override fun uri(): Int = URI

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The 12 fixed bytes are the 4-byte seqId and the 8-byte roomId; ProtoHelper's size for the
     * uid list must match what marshall writes for it.
     */
    override fun size(): Int = 4 + 8 + ProtoHelper.calcMarshallSize(uids)

    override fun marshall(buffer: ByteBuffer): ByteBuffer {
        buffer.putInt(seqId)
        buffer.putLong(roomId)
        ProtoHelper.marshall(buffer, uids, Long::class.javaObjectType)
        return buffer
    }

    override fun unmarshall(buffer: ByteBuffer) {
        try {
            seqId = buffer.int
            roomId = buffer.long
            ProtoHelper.unMarshall(buffer, uids, Long::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            // A buffer cut short at any field reaches callers as InvalidProtocolData rather than
            // BufferUnderflowException.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_InviteUserInRoomReq(seqId=$seqId, roomId=$roomId, uids=$uids)"
}
