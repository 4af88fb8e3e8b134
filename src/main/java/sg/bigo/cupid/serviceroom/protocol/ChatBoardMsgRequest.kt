/*
 * Carries one chat-board message to a room. It is laid out as a fixed header of seqId, roomId,
 * sendType, msgType and flag, followed by the payload bytes. The network layer sizes the buffer
 * with size(), fills it with marshall() and reads it back with unmarshall() in the same order, so
 * the three must change together.
 */
package sg.bigo.cupid.serviceroom.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * A message a user sends to a room (answered by [ChatBoardMsgResult]): how it is sent, the kind of the
 * packet it carries (its uri), flags, and the packet itself (marshalled little-endian).
 */
class ChatBoardMsgRequest : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var sendType: Int = 0
    var msgType: Int = 0
    var flag: Int = 0
    var data: ByteArray = ByteArray(0)

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * Twenty fixed bytes (seqId and roomId 4 + 8, then sendType, msgType and flag at 4 each) plus
     * ProtoHelper's count for the payload; this must equal what marshall writes.
     */
    override fun size(): Int = 4 + 8 + 4 + 4 + 4 + ProtoHelper.calcMarshallSize(data)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(sendType)
        out.putInt(msgType)
        out.putInt(flag)
        ProtoHelper.marshall(out, data)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            sendType = `in`.getInt()
            msgType = `in`.getInt()
            flag = `in`.getInt()
            // A null payload from ProtoHelper is kept as an empty array, so data never holds null.
            data = ProtoHelper.unMarshallByteArray(`in`) ?: ByteArray(0)
        } catch (e: BufferUnderflowException) {
            // A buffer that runs out mid-read surfaces as InvalidProtocolData, and any fields read
            // before that point keep their new values.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "ChatBoardMsgRequest(seqId=$seqId, roomId=$roomId, sendType=$sendType, msgType=$msgType, flag=$flag, data=${data.size} bytes)"

    companion object {
        const val URI = 17828751
    }
}
