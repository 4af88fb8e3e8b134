/*
 * Encodes and decodes the request for one user's guard relations as a fixed body: the sequence
 * number, then the uid. marshall and unmarshall use the same order, and a buffer that runs short
 * on decode is rethrown as InvalidProtocolData.
 */
package sg.bigo.cupid.servicecontactinfo.guard.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** Asks who guards a user and whom the user guards; answered by GuardInfoResponse. */
class GuardInfoRequest : IProtocol {
    var seqId: Int = 0
    var uid: Long = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 4 bytes for the int seqId plus 8 for the long uid.
     */
    override fun size(): Int = 12

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            uid = `in`.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "GuardInfoRequest(seqId=$seqId, uid=$uid)"

    companion object {
        const val URI: Int = 1947905
    }
}
