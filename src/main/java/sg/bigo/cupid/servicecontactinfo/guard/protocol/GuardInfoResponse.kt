/*
 * Encodes and decodes the reply to GuardInfoRequest: the sequence number, the result code, then
 * two user records that the shared marshallUser and unmarshallUser helpers write and read. size()
 * and marshall walk the same four fields, so the byte count matches the bytes written only while
 * both list the same users in the same order.
 */
package sg.bigo.cupid.servicecontactinfo.guard.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.serviceroom.guard.marshallUser
import sg.bigo.cupid.serviceroom.guard.unmarshallUser
import sg.bigo.cupid.serviceroom.guard.userSize
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** The user's guard (protector, uid 0: none) and whom the user guards; resCode 0 on success. */
class GuardInfoResponse : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var protector = UserBasicInfo()
    var guardedUser = UserBasicInfo()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 8 bytes for seqId and resCode, plus whatever userSize reports for each of the two users.
     */
    override fun size(): Int = 8 + userSize(protector) + userSize(guardedUser)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        marshallUser(out, protector)
        marshallUser(out, guardedUser)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            // Each field is replaced by what unmarshallUser returns, and protector is read before
            // guardedUser, matching the order marshall writes them.
            protector = unmarshallUser(`in`)
            guardedUser = unmarshallUser(`in`)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "GuardInfoResponse(seqId=$seqId, resCode=$resCode, protector=$protector, guardedUser=$guardedUser)"

    companion object {
        const val URI: Int = 1948161
    }
}
