/*
 * Encodes and decodes the notice about a changed guard list as a fixed body: an int sequence
 * number and two long uids, uid first and then giftReceiveUid. Swapping the two puts or gets would
 * exchange the uids without any error, since both are 8-byte longs.
 */
package sg.bigo.cupid.servicecontactinfo.guard.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** Told to a user: their guard list changed, after a gift to [giftReceiveUid]. */
class PCS_UserGuardListChangedNotify : IProtocol {
    var seqId: Int = 0
    var uid: Long = 0
    var giftReceiveUid: Long = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 4 for seqId plus 8 each for uid and giftReceiveUid.
     */
    override fun size(): Int = 20

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.putLong(giftReceiveUid)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            uid = `in`.long
            giftReceiveUid = `in`.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_UserGuardListChangedNotify(seqId=$seqId, uid=$uid, giftReceiveUid=$giftReceiveUid)"

    companion object {
        const val URI: Int = 1948417
    }
}
