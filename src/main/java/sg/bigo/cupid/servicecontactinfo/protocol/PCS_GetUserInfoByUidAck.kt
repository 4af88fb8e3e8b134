/*
 * Encodes and decodes the single-profile reply: seqId, resCode, then a UserExtraInfo that marshals
 * and unmarshalls itself into the same buffer. The profile follows the two ints directly, so its
 * own size() makes up most of the total.
 */
package sg.bigo.cupid.servicecontactinfo.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo

/** One user's profile: resCode 0 with it. */
class PCS_GetUserInfoByUidAck : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var userExtraInfo: UserExtraInfo = UserExtraInfo()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 8 for seqId and resCode plus the profile's own size().
     */
    override fun size(): Int = 8 + userExtraInfo.size()

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        userExtraInfo.marshall(out)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            // A new UserExtraInfo is created, filled from the buffer and then assigned, so the old
            // profile object is left untouched.
            userExtraInfo = UserExtraInfo().also { it.unmarshall(`in`) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetUserInfoByUidAck(seqId=$seqId, resCode=$resCode, userExtraInfo=$userExtraInfo)"

    companion object {
        const val URI: Int = 1907457
    }
}
