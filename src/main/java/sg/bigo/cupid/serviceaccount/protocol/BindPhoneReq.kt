/*
 * Lays out a phone bind request for the protocol layer: marshall writes the ten fields in a fixed
 * order, unmarshall reads them back in that same order, and size must equal the byte count
 * marshall writes. seq and setSeq read and set seqId, the first field on the wire.
 */
package sg.bigo.cupid.serviceaccount.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Binds a phone to the account, proved by a pin code (authType 1) or the carrier's token (2); answered by BindPhoneRes. */
class BindPhoneReq : IProtocol {
    var seqId: Int = 0
    /** the app the request is for (77) */
    var uri: Int = 0
    var deviceId: String? = ""
    var phone: Long = 0
    var pinCode: Int = 0
    var authType: Int = 0
    var processId: String? = ""
    var token: String? = ""
    var code: String? = ""
    var clientSubType: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Gives the message type constant, not the uri field, which travels as ordinary data.
     */
    override fun uri(): Int = URI

    /**
     * 28 is the fixed part: seqId, uri, pinCode, authType and clientSubType at 4 bytes each plus
     * phone at 8. Each of the four strings adds its size as ProtoHelper encodes it.
     */
    override fun size(): Int = 28 + ProtoHelper.calcMarshallSize(deviceId) + ProtoHelper.calcMarshallSize(processId) + ProtoHelper.calcMarshallSize(token) + ProtoHelper.calcMarshallSize(code)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        // Field order is the wire layout, so moving a line here means moving it in unmarshall too.
        out.putInt(seqId)
        out.putInt(uri)
        ProtoHelper.marshall(out, deviceId)
        out.putLong(phone)
        out.putInt(pinCode)
        out.putInt(authType)
        ProtoHelper.marshall(out, processId)
        ProtoHelper.marshall(out, token)
        ProtoHelper.marshall(out, code)
        out.putInt(clientSubType)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            uri = `in`.int
            deviceId = ProtoHelper.unMarshallShortString(`in`)
            phone = `in`.long
            pinCode = `in`.int
            authType = `in`.int
            processId = ProtoHelper.unMarshallShortString(`in`)
            token = ProtoHelper.unMarshallShortString(`in`)
            code = ProtoHelper.unMarshallShortString(`in`)
            clientSubType = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "BindPhoneReq(seqId=$seqId, phone=$phone, authType=$authType)"

    companion object {
        const val URI: Int = 1946369
    }
}
