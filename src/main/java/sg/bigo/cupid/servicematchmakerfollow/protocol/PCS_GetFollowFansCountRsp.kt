/*
 * Reads and writes the reply to a follow and fans count request as five 4-byte ints in a fixed
 * order: seqId, resCode, redDotFlag, followNum, followMeNum. marshall, unmarshall and size must
 * list them alike, or later fields shift.
 */
package sg.bigo.cupid.servicematchmakerfollow.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** How many users the asker follows and how many follow them; redDotFlag 1 when a new follower is unseen. */
class PCS_GetFollowFansCountRsp : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var redDotFlag: Int = 0
    var followNum: Int = 0
    var followMeNum: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 20 = five ints of 4 bytes; e.g. seqId takes bytes 0 to 3, so followNum is written as bytes
     * 12 to 15.
     */
    override fun size(): Int = 20

    /**
     * The buffer must have at least size() bytes left; the method returns the same buffer it was
     * given.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putInt(redDotFlag)
        out.putInt(followNum)
        out.putInt(followMeNum)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            redDotFlag = `in`.int
            followNum = `in`.int
            followMeNum = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetFollowFansCountRsp(seqId=$seqId, resCode=$resCode, redDotFlag=$redDotFlag, followNum=$followNum, followMeNum=$followMeNum)"

    companion object {
        const val URI: Int = 1912577
    }
}
