/*
 * Encodes and decodes the profile-guide request as a fixed body: an int sequence number, a long
 * uid, then the operate and incomplete types as plain ints. The type fields hold the enum's number
 * rather than the enum, and nothing here checks them, so a value outside the listed types passes
 * through unchanged.
 */
package sg.bigo.cupid.servicecontactinfo.improveinfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** The user's action (EOperateType) and what of their profile is empty (EInCompleteType); answered by CompleteInfoRes. */
class CompleteInfoReq : IProtocol {
    var seqId: Int = 0
    /** the user acted on (a like), else 0 */
    var uid: Long = 0
    /**
     * Holds an EOperateType.type value, for example 3 for OP_APPLY_MIC.
     */
    var operateType: Int = 0
    var inCompleteType: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 4 (seqId) + 8 (uid) + 4 (operateType) + 4 (inCompleteType) = 20.
     */
    override fun size(): Int = 20

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.putInt(operateType)
        out.putInt(inCompleteType)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            uid = `in`.long
            operateType = `in`.int
            inCompleteType = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "CompleteInfoReq(seqId=$seqId, uid=$uid, operateType=$operateType, inCompleteType=$inCompleteType)"

    companion object {
        const val URI: Int = 1947393
    }
}
