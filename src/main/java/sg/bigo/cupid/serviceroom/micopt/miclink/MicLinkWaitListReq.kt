/*
 * Encodes the request for the mic wait list: the sequence id and the room's session id, 12 bytes.
 * The room is named by its session, not by roomId, so the value has to be the session of the room
 * the user is in.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Asks for the mic wait list of the room the user is in (its session).
 */
class MicLinkWaitListReq : IProtocol {
    var seqId: Int = 0
    /**
     * A long, 8 bytes on the wire; it stays 0 until set.
     */
    var roomSessionId: Long = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomSessionId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        // Reads in the order marshall writes; fewer than 12 bytes give InvalidProtocolData.
        try {
            seqId = `in`.getInt()
            roomSessionId = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "MicLinkWaitListReq(seqId=$seqId, roomSessionId=$roomSessionId)"

    companion object {
        const val URI = 16847503
    }
}
