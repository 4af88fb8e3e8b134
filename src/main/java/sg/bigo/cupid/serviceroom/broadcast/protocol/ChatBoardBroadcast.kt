package sg.bigo.cupid.serviceroom.broadcast.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * One chat-board message of a room: its kind (ChatBoardTypes' number), its sender (uid and name, the
 * sender's uid as the server stamps it), the room, the message as JSON and the sender's extras. It
 * goes to the server inside a ChatBoardMsgRequest and comes to the room's members as a push.
 */
class ChatBoardBroadcast : IProtocol {
    var seqId: Int = 0
    var type: Int = 0
    var senderUid: Long = 0
    var roomId: Long = 0
    var userName: String = ""
    var content: String = ""
    var extras: MutableMap<String, String> = HashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + 4 + 8 + 8 + ProtoHelper.calcMarshallSize(userName) +
            ProtoHelper.calcMarshallSize(content) + ProtoHelper.calcMarshallSize(extras)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(type)
        out.putLong(senderUid)
        out.putLong(roomId)
        ProtoHelper.marshall(out, userName)
        ProtoHelper.marshall(out, content)
        ProtoHelper.marshall(out, extras, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            type = `in`.getInt()
            senderUid = `in`.getLong()
            roomId = `in`.getLong()
            userName = ProtoHelper.unMarshallShortString(`in`) ?: ""
            content = ProtoHelper.unMarshallShortString(`in`) ?: ""
            ProtoHelper.unMarshall(`in`, extras, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "ChatBoardBroadcast(seqId=$seqId, type=$type, senderUid=$senderUid, roomId=$roomId, userName=$userName, content=$content, extras=$extras)"

    companion object {
        const val URI = 17828495
    }
}
