/*
 * Encodes the uid-conversion request as two 4-byte ints, seqId then appId, 8 bytes in all, and
 * reads them back in that order; a short buffer becomes InvalidProtocolData.
 */
package sg.bigo.cupid.servicelikeelite.uidconverter.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for the sender's uid in the short-video app (appId: this app); answered by PCS_UidConversionRes. */
class UidConversionReq : IProtocol {
    var seqId: Int = 0
    /**
     * Written as a plain int; nothing here fills it, so unless the caller sets it before marshall,
     * 0 is sent.
     */
    var appId: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(appId)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            appId = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "UidConversionReq(seqId=$seqId, appId=$appId)"

    companion object {
        const val URI: Int = 1914369
    }
}
