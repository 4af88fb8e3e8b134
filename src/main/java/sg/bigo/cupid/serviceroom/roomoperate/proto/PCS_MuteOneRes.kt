/*
 * Decodes the mute answer that sendMuteOneOp awaits: seqId, resCode and uid as fixed-width fields
 * in that order.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** The answer to a mute: its code (200 done, 12 not allowed) and the uid of the one who asked. */
class PCS_MuteOneRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var uid: Long = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 16 = 4 for seqId + 4 for resCode + 8 for uid.
     */
    override fun size(): Int = 4 + 4 + 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(uid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            // uid is read after resCode, matching marshall's order.
            uid = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            // A reply shorter than 16 bytes is reported as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_MuteOneRes(seqId=$seqId, resCode=$resCode, uid=$uid)"

    companion object {
        const val URI = 17829519
    }
}
