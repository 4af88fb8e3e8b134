/*
 * Holds the server's reply to a chat-board send: eight bytes, the sequence id and then resCode,
 * written and read in that order.
 */
package sg.bigo.cupid.serviceroom.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** The answer to a [ChatBoardMsgRequest]: 0 sent, 1 muted, 2 too quick, 32 sensitive, 33 too long, 39 banned. */
class ChatBoardMsgResult : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * Two 4-byte ints give 8, matching what marshall writes.
     */
    override fun size(): Int = 4 + 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            // A reply shorter than 8 bytes becomes InvalidProtocolData, though seqId may already
            // hold the first int.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "ChatBoardMsgResult(seqId=$seqId, resCode=$resCode)"

    companion object {
        const val URI = 17829007
    }
}
