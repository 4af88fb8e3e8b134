package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Asks the room server for a token of the RTM and media SDK.
 *```
 * uint32 seqId;
 * uint32 tokenType; // 1 the RTM login, 2 joining the room's channel, 3 leaving it
 * uint64 roomId;    // with types 2 and 3
 * string channelId; // with types 2 and 3
 * ```
 */
class PCSGetTobRtmSdkTokenReq : IProtocol {
    var seqId: Int = 0
    var tokenType: Int = 0
    var roomId: Long = 0
    var channelId: String = ""

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 16 + ProtoHelper.calcMarshallSize(channelId)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(tokenType)
        out.putLong(roomId)
        ProtoHelper.marshall(out, channelId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            tokenType = `in`.getInt()
            roomId = `in`.getLong()
            channelId = ProtoHelper.unMarshallShortString(`in`) ?: ""
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSGetTobRtmSdkTokenReq(seqId=$seqId, tokenType=$tokenType, roomId=$roomId, channelId=$channelId)"

    companion object {
        const val URI = 16843407
    }
}
