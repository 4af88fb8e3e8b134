/*
 * Encodes the request that carries nothing but its sequence id, so the whole wire form is a single
 * 4-byte int. sendGetRoomId sends a fresh instance and awaits a PCSGetRoomIdRes for it through the
 * network helper.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Asks the room server for the user's own room id.
 *```
 * uint32 seqId;
 * ```
 */
class PCSGetRoomIdReq : IProtocol {
    var seqId: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * size() must equal what marshall writes, and marshall writes one int of 4 bytes.
     */
    override fun size(): Int = 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            // A buffer with fewer than 4 bytes left is reported as InvalidProtocolData rather than
            // BufferUnderflowException.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSGetRoomIdReq(seqId=$seqId)"

    companion object {
        const val URI = 16854159
    }
}
