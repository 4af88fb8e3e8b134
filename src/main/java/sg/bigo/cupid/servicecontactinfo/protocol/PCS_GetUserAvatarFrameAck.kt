/*
 * Encodes and decodes the avatar-frame reply: seqId, resCode, then a map from uid to frame image
 * url that ProtoHelper sizes, writes and reads. Decoding fills a fresh map, so only the entries in
 * this message remain.
 */
package sg.bigo.cupid.servicecontactinfo.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** The image urls of the asked users' avatar frames, by uid (users without one left out). */
class PCS_GetUserAvatarFrameAck : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var avatarFrames: MutableMap<Long, String> = mutableMapOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 8 for seqId and resCode, plus ProtoHelper's size for the map.
     */
    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(avatarFrames)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, avatarFrames, String::class.java)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            // Keys decode as the boxed java.lang.Long and values as String, the types the map was
            // declared with.
            avatarFrames = mutableMapOf<Long, String>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType, String::class.java) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetUserAvatarFrameAck(seqId=$seqId, resCode=$resCode, avatarFrames=$avatarFrames)"

    companion object {
        const val URI: Int = 1910017
    }
}
