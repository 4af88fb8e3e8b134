/*
 * A request message carrying a room id, a room attribute map, platform, version, session id and
 * media user id, written to and read from a ByteBuffer in one fixed field order. size() must match
 * what marshall writes, since it gives the byte count for the buffer. unmarshall reads the fields
 * back in the same order. seqId is the first field on the wire and is exposed through seq() and
 * setSeq().
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

class PCSOwnerStartLiving: IProtocol {

    // protocol uri of this request
    var uri: Int = 399
    var seqId:Int = 0
    var roomId:Long = 0
    var roomAttr: MutableMap<String, String> = hashMapOf()
    var platform:Byte = 0
    var version:Int = 0
    var sessionId:Long = 0
    var mediaUserId:Long = 0

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun uri(): Int {
        return uri
    }

    /**
     * Fixed part is 4 seqId + 8 roomId + 1 platform + 4 version + 8 sessionId + 8 mediaUserId = 33
     * bytes, plus the encoded size of roomAttr.
     */
    override fun size(): Int {
        return 4+8 +
                ProtoHelper.calcMarshallSize(roomAttr) +
                1 +
                4 +
                8 +
                8
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        ProtoHelper.marshall(out, roomAttr, String::class.java)
        out.put(platform)
        out.putInt(version)
        out.putLong(sessionId)
        out.putLong(mediaUserId)
        return out
    }

    override fun unmarshall(byteBuffer: ByteBuffer) {
        try {
            seqId = byteBuffer.int
            roomId = byteBuffer.long
            // Reads the map into the existing roomAttr instance rather than assigning a new one.
            ProtoHelper.unMarshall(byteBuffer, roomAttr, String::class.java, String::class.java)
            platform = byteBuffer.get()
            version = byteBuffer.int
            sessionId = byteBuffer.long
            mediaUserId = byteBuffer.long
        }catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return "PCSOwnerStartLiving(uri=$uri, seqId=$seqId, roomId=$roomId, roomAttr=$roomAttr, platform=$platform, version=$version, sessionId=$sessionId, mediaUserId=$mediaUserId)"
    }
}
