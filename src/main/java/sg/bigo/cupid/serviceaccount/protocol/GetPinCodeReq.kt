/*
 * Lays out a pin code request for the protocol layer: after seqId and uri, marshall writes phone,
 * then deviceId, then six ints. unmarshall reads them in the same order, and size must match what
 * marshall writes.
 */
package sg.bigo.cupid.serviceaccount.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks the server to send a pin code to a phone; answered by GetPinCodeRes. */
class GetPinCodeReq : IProtocol {
    var seqId: Int = 0
    /** the app the request is for (77) */
    var uri: Int = 0
    var phone: Long = 0
    var deviceId: String? = ""
    var clientType: Int = 0
    var pinType: Int = 0
    var appId: Int = 0
    var versionCode: Int = 0
    var platform: Int = 0
    var sourceType: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The message type constant; the uri field is separate data.
     */
    override fun uri(): Int = URI

    /**
     * 40 is eight ints at 4 bytes (seqId, uri, clientType, pinType, appId, versionCode, platform,
     * sourceType) plus phone at 8. deviceId adds its encoded size.
     */
    override fun size(): Int = 40 + ProtoHelper.calcMarshallSize(deviceId)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(uri)
        // phone comes before deviceId here, unlike BindPhoneReq, and unmarshall must keep this
        // order.
        out.putLong(phone)
        ProtoHelper.marshall(out, deviceId)
        out.putInt(clientType)
        out.putInt(pinType)
        out.putInt(appId)
        out.putInt(versionCode)
        out.putInt(platform)
        out.putInt(sourceType)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            uri = `in`.int
            phone = `in`.long
            deviceId = ProtoHelper.unMarshallShortString(`in`)
            clientType = `in`.int
            pinType = `in`.int
            appId = `in`.int
            versionCode = `in`.int
            platform = `in`.int
            sourceType = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "GetPinCodeReq(seqId=$seqId, phone=$phone, pinType=$pinType)"

    companion object {
        const val URI: Int = 1946881
    }
}
