/*
 * Decodes the answer to a mic-seat change: the sequence id, a 4-byte result code and the room the
 * change applied to, 16 bytes in all.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * The answer to [UserChangeMicStatus]: 0 on success, with the room.
 */
class MicOptResult : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var roomId: Long = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 for seqId plus 12: resCode 4 and roomId 8.
     */
    override fun size(): Int = 4 + 12

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(roomId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            // resCode is read as an int, four bytes, where the wait-list answers use one.
            resCode = `in`.getInt()
            roomId = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "MicOptResult(seqId=$seqId, resCode=$resCode, roomId=$roomId)"

    companion object {
        const val URI = 16848783
    }
}
