/*
 * Defines the reply to the join-live request: room id and attributes, a result code, media
 * session, channel and token, and owner identifiers. size, marshall and unmarshall share one field
 * order, so a field added to one must go in the same place in all three. admins and errCodeDesc
 * are private with no accessor, so outside this class they show up only through toString.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import com.tencent.matrix.trace.core.AppMethodBeat
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

class PCSJoinLivingRes : IProtocol {

    override fun uri() = uri

    private var seqId: Int = 0
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    //房间号
    var roomId: Long = 0L
    //房间属性
    var roomAttr: Map<String, String> = HashMap()
    //房间服务错误码
    var resCode: Int = 0
    //媒体sessionId
    var sessionId: Long = 0
    //管理员列表
    private var admins: List<Long> = ArrayList()
    //错误描述
    private var errCodeDesc: String = ""
    //媒体channelId
    var channelId: String = ""
    //媒体token
    var mediaToken: String = ""
    //房主的媒体uid
    var ownerMediaUserId: Long = 0L
    //房主uid
    var ownerId: Long = 0L
    var transId: Long = 0L

    /**
     * Fixed-width fields total 4+8+4+8+8+8+8 = 48 bytes; the map, the list and the three strings
     * add their ProtoHelper-counted lengths.
     */
    override fun size(): Int {
        AppMethodBeat.i(43212)
        var totalSize = 0
        totalSize += 4//seqId
        totalSize += 8//roomId
        totalSize += ProtoHelper.calcMarshallSize(roomAttr)
        totalSize += 4//resCode
        totalSize += 8//sessionId
        totalSize += ProtoHelper.calcMarshallSize(admins)
        totalSize += ProtoHelper.calcMarshallSize(errCodeDesc)
        totalSize += ProtoHelper.calcMarshallSize(channelId)
        totalSize += ProtoHelper.calcMarshallSize(mediaToken)
        totalSize += 8//ownerMediaUserId
        totalSize += 8//ownerId
        totalSize += 8//transId
        AppMethodBeat.o(43212)
        return totalSize
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        AppMethodBeat.i(43213)
        out.putInt(seqId)
        out.putLong(roomId)
        ProtoHelper.marshall(out, roomAttr, String::class.java)
        out.putInt(resCode)
        out.putLong(sessionId)
        // Passes the primitive long class rather than java.lang.Long as the element type.
        ProtoHelper.marshall(out, admins, Long::class.javaPrimitiveType)
        ProtoHelper.marshall(out, errCodeDesc)
        ProtoHelper.marshall(out, channelId)
        ProtoHelper.marshall(out, mediaToken)
        out.putLong(ownerMediaUserId)
        out.putLong(ownerId)
        out.putLong(transId)
        AppMethodBeat.o(43213)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        AppMethodBeat.i(43214)
        try {
            seqId = `in`.int
            roomId = `in`.long
            // Nothing is assigned here: the call receives the map object roomAttr already holds,
            // with String as both key and value class.
            ProtoHelper.unMarshall(`in`, roomAttr, String::class.java, String::class.java)
            resCode = `in`.int
            sessionId = `in`.long
            ProtoHelper.unMarshall(`in`, admins, Long::class.javaPrimitiveType)
            // Null strings from the reader become empty, so errCodeDesc, channelId and mediaToken
            // stay non-null.
            errCodeDesc = ProtoHelper.unMarshallShortString(`in`) ?: ""
            channelId = ProtoHelper.unMarshallShortString(`in`) ?: ""
            mediaToken = ProtoHelper.unMarshallShortString(`in`) ?: ""
            ownerMediaUserId = `in`.long
            ownerId = `in`.long
            transId = `in`.long

        } catch (e: BufferUnderflowException) {
            // A truncated reply is rethrown as InvalidProtocolData after the trace exit, so it
            // never decodes as success; fields read before the failure keep their new values.
            val error = InvalidProtocolData(e)
            AppMethodBeat.o(43214)
            throw error
        }
        AppMethodBeat.o(43214)
    }

    private var uri: Int = 1679

    override fun toString(): String {
        AppMethodBeat.i(43215)
        // Quotes the three strings so an empty value stays visible; roomAttr and admins print
        // through their collections' own toString.
        var result =
            "PCSJoinLivingRes(uri=" + uri() + ", seqId=" + seqId + ", roomId=" + roomId + ", roomAttr=" + roomAttr + ", resCode=" + resCode + ", sessionId=" + sessionId + ", admins=" + admins + ", errCodeDesc='" + errCodeDesc + "', channelId='" + channelId + "', mediaToken='" + mediaToken + "', ownerMediaUserId=" + ownerMediaUserId + ", ownerId=" + ownerId + ", transId=" + transId + ")"
        AppMethodBeat.o(43215)
        return result
    }

}
