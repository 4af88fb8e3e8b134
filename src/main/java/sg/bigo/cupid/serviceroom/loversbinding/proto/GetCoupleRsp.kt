/*
 * Holds the answer to a lover lookup: seqId, resCode, then loverUid. loverUid is always written
 * and read, even when resCode is nonzero, so the layout stays 16 bytes whatever the outcome.
 */
package sg.bigo.cupid.serviceroom.loversbinding.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * A user's lover.
 *```
 * uint32 seqId;
 * uint32 resCode; // 0 when the user has a lover
 * uint64 loverUid;
 * ```
 */
class GetCoupleRsp : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var loverUid: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * seqId 4 plus resCode 4 plus loverUid 8 gives 16.
     */
    override fun size(): Int = 16

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(loverUid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            // When resCode is not 0, this value carries no meaning for the caller, but it must
            // still be read to consume the full message.
            loverUid = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "GetCoupleRsp(seqId=$seqId, resCode=$resCode, loverUid=$loverUid)"

    companion object {
        const val URI = 16802703
    }
}
