package sg.bigo.cupid.serviceroom.inviteroom.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * One page of the matchmaker's invite list of the users online in the room (same layout as the
 * ever-on-mic list).
 */
class PCS_GetInviteOnlineListRsp : IProtocol {

    companion object {
        var URI = 676637
    }

    // 请求序列号
    var seqId = 0
    // 返回码
    var rescode = 0
    // 返回数据的版本号
    var rspVersion = 0
    // 可邀请进入麦位的用户列表
    var uids = mutableListOf<Long>()
    // 本次请求是否已全部返回
    var finish = 0.toByte()
    // uid->上麦权限
    var allowMic: Map<Long, Byte> = HashMap()
    // 特殊扩展字段
    var extraInfo: Map<String, String> = HashMap()

    override fun uri(): Int = URI

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Three 4-byte ints plus the 1-byte finish flag, then the three collections. This must list
     * the same fields marshall writes, or the buffer will be sized wrong.
     */
    override fun size(): Int =
        4 + 4 + 4 +
        ProtoHelper.calcMarshallSize(uids) +
        1 +
        ProtoHelper.calcMarshallSize(allowMic) +
        ProtoHelper.calcMarshallSize(extraInfo)

    override fun marshall(buffer: ByteBuffer): ByteBuffer {
        buffer.putInt(seqId)
        buffer.putInt(rescode)
        buffer.putInt(rspVersion)

        ProtoHelper.marshall(buffer, uids, Long::class.javaObjectType)
        buffer.put(finish)
        ProtoHelper.marshall(buffer, allowMic, Byte::class.javaObjectType)
        ProtoHelper.marshall(buffer, extraInfo, String::class.java)

        return buffer
    }

    /**
     * Reads fields in exactly the order marshall writes them. A truncated buffer surfaces as
     * InvalidProtocolData rather than BufferUnderflowException.
     */
    override fun unmarshall(buffer: ByteBuffer) {
        try {
            seqId = buffer.int
            rescode = buffer.int
            rspVersion = buffer.int

            ProtoHelper.unMarshall(buffer, uids, Long::class.javaObjectType)
            // finish sits between the uid list and the maps on the wire, so it has to be read
            // here.
            finish = buffer.get()
            // Keys are read as Long uids and values as Byte mic permissions.
            ProtoHelper.unMarshall(buffer, allowMic, Long::class.javaObjectType, Byte::class.javaObjectType)
            ProtoHelper.unMarshall(buffer, extraInfo, String::class.java, String::class.java)
        }catch (e : BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return "PCS_GetInviteOnlineListRsp(seqId=$seqId, rescode=$rescode, rspVersion=$rspVersion" +
                ", uidSize=${uids.size}, finish=$finish, allowMicSize=${allowMic.size}" +
                ", extraInfoSize=${extraInfo.size})"
    }
}
