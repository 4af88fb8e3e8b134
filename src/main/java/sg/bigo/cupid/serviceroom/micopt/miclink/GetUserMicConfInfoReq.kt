/*
 * Encodes the request for the user's mic settings. It carries only the sequence id, so both size()
 * and the wire form are 4 bytes, matching the layout in the class comment.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Asks for the user's mic settings (the prices of taking a mic).
 *```
 * uint32 seqId;
 * ```
 */
class GetUserMicConfInfoReq : IProtocol {
    var seqId: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        return out
    }

    /**
     * Reads back the one int; fewer than 4 bytes give InvalidProtocolData.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "GetUserMicConfInfoReq(seqId=$seqId)"

    companion object {
        const val URI = 16798863
    }
}
