/*
 * Holds the answer to a batch room invitation as two 4-byte ints, seqId then rescode, written and
 * read in that order. The answer is matched to its request through seqId.
 */
package sg.bigo.cupid.serviceroom.inviteroom.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Result of a batch invitation into the room.
 *```
 * uint32 seqId;
 * uint32 rescode; // 0 on success
 * ```
 */
class PCS_InviteUserInRoomRsp : IProtocol {

    companion object {
        var URI = 677149
    }

    var seqId = 0
    var rescode = 0

    override fun uri(): Int = URI

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The two ints always take 8 bytes, whatever their values.
     */
    override fun size(): Int = 8

    override fun marshall(buffer: ByteBuffer): ByteBuffer {
        buffer.putInt(seqId)
        buffer.putInt(rescode)
        return buffer
    }

    override fun unmarshall(buffer: ByteBuffer) {
        try {
            seqId = buffer.int
            rescode = buffer.int
        } catch (e: BufferUnderflowException) {
            // Input with fewer than 8 bytes, for example only the seqId, fails here as
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_InviteUserInRoomRsp(seqId=$seqId, rescode=$rescode)"
}
