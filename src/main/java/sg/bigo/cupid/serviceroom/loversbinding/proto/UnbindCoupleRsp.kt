package sg.bigo.cupid.serviceroom.loversbinding.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Result of ending a couple.
 *```
 * uint32 seqId;
 * uint32 resCode; // 0 ended, 1 bound for too few days, 2 not your couple
 * uint32 days; // the days a couple must stay bound
 * ```
 */
class UnbindCoupleRsp : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var days: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 12

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putInt(days)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            days = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "UnbindCoupleRsp(seqId=$seqId, resCode=$resCode, days=$days)"

    companion object {
        const val URI = 16802191
    }
}
