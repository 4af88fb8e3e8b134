/*
 * Decodes and encodes the uid-conversion reply as seqId and resCode, two 4-byte ints, then uid as
 * an 8-byte long: 16 bytes, read in the order written.
 */
package sg.bigo.cupid.servicelikeelite.uidconverter.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** The asker's uid in the short-video app: resCode 0 with it. */
class PCS_UidConversionRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var uid: Long = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 16

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(uid)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            // A buffer with 8 to 15 bytes left at the start fails here, after seqId and resCode
            // are already set, and becomes InvalidProtocolData.
            uid = `in`.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_UidConversionRes(seqId=$seqId, resCode=$resCode, uid=$uid)"

    companion object {
        const val URI: Int = 1914625

        /** The URI a pending request waits on. */
        val resUri: Int = URI
    }
}
