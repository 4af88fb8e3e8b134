/*
 * Encodes and decodes the reply with the sender's own profile: seqId, resCode, an embedded
 * UserExtraInfo, then a phone number, a one-byte flag, a short string and a short. The embedded
 * profile marshals itself, and each later field is read right after it, so its size() and its
 * encoding must agree for the rest to line up.
 */
package sg.bigo.cupid.servicecontactinfo.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper
import sg.bigo.cupid.servicecontactinfoapi.UserExtraInfo

/** The sender's own profile, with what only they see: the phone number they logged in with, whether more personal information is filled in, the last avatar they uploaded and whether theirs is the default one (1). */
class PCS_GetMyUserExtraInfoAck : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var userExtraInfo: UserExtraInfo = UserExtraInfo()
    var phoneNum: Long = 0
    var personalInfoFilled: Boolean = false
    var lastUploadAvatar: String = ""
    var defaultAvatar: Short = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * The fixed part is 4 seqId + 4 resCode + 8 phoneNum + 1 flag byte + 2 defaultAvatar = 19; the
     * profile and the avatar string add their own sizes.
     */
    override fun size(): Int = 19 + userExtraInfo.size() + ProtoHelper.calcMarshallSize(lastUploadAvatar)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        userExtraInfo.marshall(out)
        out.putLong(phoneNum)
        // The boolean goes out as a single byte, 1 for true and 0 for false.
        out.put(if (personalInfoFilled) 1 else 0)
        ProtoHelper.marshall(out, lastUploadAvatar)
        out.putShort(defaultAvatar)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            userExtraInfo = UserExtraInfo().also { it.unmarshall(`in`) }
            phoneNum = `in`.long
            // Any nonzero byte reads back as true, not only 1.
            personalInfoFilled = `in`.get().toInt() != 0
            lastUploadAvatar = ProtoHelper.unMarshallShortString(`in`)
            defaultAvatar = `in`.short
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetMyUserExtraInfoAck(seqId=$seqId, resCode=$resCode, userExtraInfo=$userExtraInfo, phoneNum=$phoneNum, personalInfoFilled=$personalInfoFilled, lastUploadAvatar=$lastUploadAvatar, defaultAvatar=$defaultAvatar)"

    companion object {
        const val URI: Int = 1906945
    }
}
