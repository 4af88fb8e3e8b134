/*
 * Decodes the token answer as two ints followed by a string that ProtoHelper reads.
 * requestTobMediaToken returns this object, or null when no answer arrives.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The token asked for ([PCSGetTobRtmSdkTokenReq]).
 *```
 * uint32 seqId;
 * uint32 resCode; // 0 on success
 * string token;
 * ```
 */
class PCSGetTobRtmSdkTokenRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var token: String = ""

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * The 8 covers seqId and resCode. calcMarshallSize(token) adds the token's encoded size as
     * ProtoHelper counts it, so size() follows the token's length.
     */
    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(token)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, token)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            // A null from the short-string read becomes "", so token stays a non-null String even
            // when the read yields null.
            token = ProtoHelper.unMarshallShortString(`in`) ?: ""
        } catch (e: BufferUnderflowException) {
            // A buffer that ends before or inside the string is reported as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSGetTobRtmSdkTokenRes(seqId=$seqId, resCode=$resCode, token=$token)"

    companion object {
        const val URI = 16843663
    }
}
