/*
 * Decodes the mute query's answer as seqId, resCode, uid and status, in that order. pullUserIsMute
 * hands it back, or null when no answer arrives.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** Whether the user is muted (the lowest bit of the status), with the code 200. */
class PCS_PullUserMuteRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var uid: Long = 0
    /**
     * Only the lowest bit carries the mute flag. For example, status 1 and status 3 (binary 11)
     * both mean muted, while 2 (binary 10) means not muted.
     */
    var status: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 20 = 4 for seqId + 4 for resCode + 8 for uid + 4 for status.
     */
    override fun size(): Int = 4 + 4 + 8 + 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(uid)
        out.putInt(status)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            uid = `in`.getLong()
            // status is read last, so a reply cut short after uid is reported as
            // InvalidProtocolData.
            status = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_PullUserMuteRes(seqId=$seqId, resCode=$resCode, uid=$uid, status=$status)"

    companion object {
        const val URI = 17830031
    }
}
