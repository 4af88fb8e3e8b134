/*
 * Holds the server's reply to a room-field update: eight bytes, seqId followed by resCode, in the
 * order both marshall and unmarshall use.
 */
package sg.bigo.cupid.serviceroom.roominfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The answer to [UpdateRoomDataReq]: 0 on success.
 */
class PCS_CupidUpdateRoomDataRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * Two ints of 4 bytes each, so 8, exactly what marshall writes.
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
            // A reply with fewer than 8 bytes becomes InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_CupidUpdateRoomDataRes(seqId=$seqId, resCode=$resCode)"

    companion object {
        const val URI = 16845199
    }
}
