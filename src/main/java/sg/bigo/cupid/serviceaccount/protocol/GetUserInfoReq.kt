/*
 * Lays out the user info request: seqId, uri and deviceId, written by marshall and read by
 * unmarshall in that order, with size summing their bytes.
 */
package sg.bigo.cupid.serviceaccount.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for the account's bound phone and name; answered by GetUserInfoRes. */
class GetUserInfoReq : IProtocol {
    var seqId: Int = 0
    /** the app the request is for (77) */
    var uri: Int = 0
    var deviceId: String? = ""

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The message type constant; the uri field is sent as data.
     */
    override fun uri(): Int = URI

    /**
     * 8 is seqId and uri at 4 bytes each, and deviceId adds its encoded size.
     */
    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(deviceId)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(uri)
        ProtoHelper.marshall(out, deviceId)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            uri = `in`.int
            deviceId = ProtoHelper.unMarshallShortString(`in`)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Prints all three fields.
     */
    override fun toString(): String = "GetUserInfoReq(seqId=$seqId, uri=$uri, deviceId=$deviceId)"

    companion object {
        const val URI: Int = 1945857
    }
}
