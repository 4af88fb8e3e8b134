package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The answer to the owner starting their room (PCSOwnerStartLiving): the room, its media token and
 * channel (mediaId), its session id (extra1) and trans id (extra2).
 *```
 * uint32 seqId;
 * uint32 resCode;
 * uint64 roomId;
 * string token;
 * string mediaId;
 * uint64 extra1;
 * uint64 extra2;
 * ```
 */
class PCSOwnerStartLivingRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var roomId: Long = 0L
    var token: String = ""
    var mediaId: String = ""
    var extra1: Long = 0L
    var extra2: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 32 + ProtoHelper.calcMarshallSize(token) + ProtoHelper.calcMarshallSize(mediaId)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(roomId)
        ProtoHelper.marshall(out, token)
        ProtoHelper.marshall(out, mediaId)
        out.putLong(extra1)
        out.putLong(extra2)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            roomId = `in`.getLong()
            token = ProtoHelper.unMarshallShortString(`in`) ?: ""
            mediaId = ProtoHelper.unMarshallShortString(`in`) ?: ""
            extra1 = `in`.getLong()
            extra2 = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSOwnerStartLivingRes(seqId=$seqId, resCode=$resCode, roomId=$roomId, token=$token, mediaId=$mediaId, extra1=$extra1, extra2=$extra2)"

    companion object {
        const val URI = 655
    }
}
