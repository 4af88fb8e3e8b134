/*
 * Asks the server to pair uid with loverUid. The message is three fixed-width fields written and
 * read in the same order: seqId, uid, loverUid. Reordering them in marshall without doing the same
 * in unmarshall would swap the two users on the other side.
 */
package sg.bigo.cupid.serviceroom.loversbinding.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Asks to make two users a couple.
 *```
 * uint32 seqId;
 * uint64 uid;
 * uint64 loverUid;
 * ```
 */
class BindCoupleReq : IProtocol {
    var seqId: Int = 0
    var uid: Long = 0L
    var loverUid: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 bytes for seqId plus 8 bytes for each of the two uids gives 20.
     */
    override fun size(): Int = 20

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.putLong(loverUid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            uid = `in`.getLong()
            loverUid = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            // A buffer shorter than 20 bytes stops partway through and is reported as
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "BindCoupleReq(seqId=$seqId, uid=$uid, loverUid=$loverUid)"

    companion object {
        const val URI = 16801423
    }
}
