/*
 * Holds the answer to a score update: seqId, resCode, then the 8-byte linkdSessionId, written and
 * read in that order.
 */
package sg.bigo.cupid.serviceroom.matchgame.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** The answer to a score: its code (0 taken) and the user's link session. */
class PCS_UpdateMatchScoreRsp : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var linkdSessionId: Long = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 + 4 + 8 gives a fixed 16 bytes.
     */
    override fun size(): Int = 4 + 4 + 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(linkdSessionId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            linkdSessionId = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            // If fewer than 16 bytes arrive, the long read underflows and the message is rejected
            // as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_UpdateMatchScoreRsp(seqId=$seqId, resCode=$resCode, linkdSessionId=$linkdSessionId)"

    companion object {
        const val URI = 17826447
    }
}
