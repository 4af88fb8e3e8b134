/*
 * Holds one user's mic-link state and converts it to and from a fixed-order binary record: uid,
 * status, micType, timestamp and sessId, then the int map and the string map. size() must equal
 * the number of bytes marshall writes, and unmarshall must read the fields in that same order. A
 * buffer that ends too early is reported as InvalidProtocolData rather than as a raw buffer
 * exception.
 */
package sg.bigo.cupid.serviceroom.micinfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.util.UnsignedLongUtil
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoHelper

class MicLinkStatus :Marshallable{
    //用户ID
    var uid:Long = 0
    //当前用户状态
    var status:Byte = 0
    var micType:Long = 0
    var timestamp:Long = 0
    //sessId
    var sessId:Int = 0
    //其他参数
    var intOther: Map<Int, Int> = HashMap()
    var strOther: Map<String, String> = HashMap()

    override fun size(): Int {
        // The fixed part is 29 bytes: three 8-byte longs (uid, micType, timestamp), the 1-byte
        // status and the 4-byte sessId. The two maps follow, and their sizes depend on their
        // contents.
        return 8 + 1 + 8 + 8 + 4 + ProtoHelper.calcMarshallSize(intOther) + ProtoHelper.calcMarshallSize(strOther)
    }

    /**
     * Reads "mediaUid" from strOther and parses it as an unsigned value, so text above
     * Long.MAX_VALUE can come back negative. Returns 0 when the key is absent.
     */
    fun getMediaUid(): Long {
        val mediaUidStr = strOther["mediaUid"]
        if(mediaUidStr != null){
            return UnsignedLongUtil.parseUnsignedLong(mediaUidStr)
        }else{
            return 0
        }
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(uid)
        out.put(status)
        out.putLong(micType)
        out.putLong(timestamp)
        out.putInt(sessId)
        ProtoHelper.marshall(out, intOther, Int::class.javaObjectType)
        ProtoHelper.marshall(out, strOther, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inByte: ByteBuffer) {
        try {
            uid = inByte.long
            status = inByte.get()
            micType = inByte.long
            timestamp = inByte.long
            sessId = inByte.int
            // Both maps are read into the current map objects rather than new ones, after all the
            // fixed fields.
            ProtoHelper.unMarshall(inByte, intOther, Int::class.javaObjectType, Int::class.javaObjectType)
            ProtoHelper.unMarshall(inByte, strOther, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }

    }

    override fun toString(): String {
        return "MicLinkStatus(uid=$uid, status=$status, micType=$micType, timestamp=$timestamp, sessId=$sessId, intOther=$intOther, strOther=$strOther)"
    }


}
