/*
 * Response message listing the users who can be invited into a room across rooms, built on
 * IProtocol. It has the same wire layout as the mic-list response: three ints, the uid list, a
 * one-byte finish flag, the uid-to-permission map and the extra string map. size(), marshall() and
 * unmarshall() must all follow that order. A buffer too short for the fields is reported as
 * InvalidProtocolData.
 */
package sg.bigo.cupid.serviceroom.inviteroom.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * 获取可跨房间列表响应
 */
class PCS_GetInviteSocialListRsp : IProtocol {

    companion object {
        /**
         * This value is stored in a mutable companion var, so reassigning it affects uri() on all
         * instances.
         */
        var URI = 675869
    }

    // 请求序列号
    var seqId = 0
    // 返回码
    var rescode = 0
    // 返回数据的版本号
    var rspVersion = 0
    // 可邀请进入房间的用户列表
    var uids = mutableListOf<Long>()
    // 本次请求是否已全部返回
    var finish = 0.toByte()
    // uid->上麦权限
    var allowMic = mutableMapOf<Long, Byte>()
    // 特殊扩展字段
    var extraInfo = mutableMapOf<String, String>()

    override fun uri(): Int = URI

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * The fixed part is 4+4+4+1 = 13 bytes. The uid list and both maps add their
     * ProtoHelper-computed sizes on top of that.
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
     * A BufferUnderflowException from a truncated packet is rethrown as InvalidProtocolData. Any
     * fields read before the failure are already overwritten.
     */
    override fun unmarshall(buffer: ByteBuffer) {
        try {
            seqId = buffer.int
            rescode = buffer.int
            rspVersion = buffer.int
            ProtoHelper.unMarshall(buffer, uids, Long::class.javaObjectType)
            finish = buffer.get()
            ProtoHelper.unMarshall(buffer, allowMic, Long::class.javaObjectType, Byte::class.javaObjectType)
            ProtoHelper.unMarshall(buffer, extraInfo, String::class.java, String::class.java)
        }catch (e : BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * Unlike the uid list and allowMic, which are shown only by size, extraInfo is printed in
     * full, so a large extra map produces a long log line.
     */
    override fun toString(): String {
        return "PCS_GetInviteSocialListRsp(seqId=$seqId, rescode=$rescode, rspVersion=$rspVersion" +
                ", uidSize=${uids.size}, finish=$finish, allowMicSize=${allowMic.size}" +
                ", extraInfo=$extraInfo)"
    }
}
