/*
 * Decodes the user's mic settings: two 4-byte ints (seqId and resCode), then a string-to-string
 * map. ProtoHelper writes, reads and sizes the map, so size() is 8 plus the map's marshalled size.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The user's mic settings, by name ("login_money": the price of applying for a mic, "mic_money":
 * the exclusive mic's).
 *```
 * uint32 seqId;
 * uint32 resCode; // 0 on success
 * map<string, string> confInfo;
 * ```
 */
class GetUserMicConfInfoRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    /**
     * Starts empty and is filled by unmarshall. Values arrive as strings and are left for the
     * reader to parse; a name missing from the answer reads as null.
     */
    var confInfo: MutableMap<String, String> = HashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(confInfo)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, confInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            // resCode is a 4-byte int here, unlike the one-byte codes of the wait-list answers.
            resCode = `in`.getInt()
            ProtoHelper.unMarshall(`in`, confInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "GetUserMicConfInfoRes(seqId=$seqId, resCode=$resCode, confInfo=$confInfo)"

    companion object {
        const val URI = 16799119
    }
}
