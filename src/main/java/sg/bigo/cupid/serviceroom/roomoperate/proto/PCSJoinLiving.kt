/*
 * Defines the join-live request and its binary form. size, marshall and unmarshall walk one field
 * order (seqId, roomId, platform, version, token, language, type, mediaUserId), so a change to one
 * must be matched in the other two or lengths and offsets drift apart.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import com.tencent.matrix.trace.core.AppMethodBeat
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * 加入直播
 */
class PCSJoinLiving : IProtocol {

    override fun uri() = uri

    private var seqId: Int = 0
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    //房间号
    var roomId: Long = 0L
    //房间服务，平台
    var platform: Byte = 0
    //房间服务，版本
    var version: Int = 0
    //房间服务，Token
    var token: ByteArray? = null
    //房间服务，语言
    var language: String = ""

    var type: Int = 0
    var mediaUserId: Long = 0L

    /**
     * Fixed-width fields total 4+8+1+4+4+8 = 29 bytes; token and language add whatever ProtoHelper
     * counts for them, so the sum equals what marshall writes.
     */
    override fun size(): Int {
        AppMethodBeat.i(43208)
        var totalSize = 0
        totalSize += 4//seqId
        totalSize += 8//roomId
        totalSize += 1//platform
        totalSize += 4//version
        totalSize += ProtoHelper.calcMarshallSize(token)
        totalSize += ProtoHelper.calcMarshallSize(language)
        totalSize += 4//type
        totalSize += 8//mediaUserId
        AppMethodBeat.o(43208)
        return totalSize
    }

    /**
     * Writes at the buffer's current position in its byte order; with fewer than size() bytes
     * remaining, put throws BufferOverflowException.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        AppMethodBeat.i(43209)
        out.putInt(seqId)
        out.putLong(roomId)
        out.put(platform)
        out.putInt(version)
        ProtoHelper.marshall(out, token)
        ProtoHelper.marshall(out, language)
        out.putInt(type)
        out.putLong(mediaUserId)
        AppMethodBeat.o(43209)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        AppMethodBeat.i(43210)
        // A buffer that ends early throws BufferUnderflowException, which is rethrown as
        // InvalidProtocolData after the trace exit; fields read before the failure keep their new
        // values.
        try {
            seqId = `in`.int
            roomId = `in`.long
            platform = `in`.get()
            version = `in`.int
            token = ProtoHelper.unMarshallByteArray(`in`)
            // A null from the reader becomes an empty string, keeping language non-null.
            language = ProtoHelper.unMarshallShortString(`in`) ?: ""
            type = `in`.int
            mediaUserId = `in`.long
        } catch (e: BufferUnderflowException) {
            val error = InvalidProtocolData(e)
            AppMethodBeat.o(43210)
            throw error
        }
        AppMethodBeat.o(43210)
    }

    private var uri: Int = 1423

    override fun toString(): String {
        AppMethodBeat.i(43211)
        var result = "PCSJoinLiving("
        result += "uri=" + uri()
        result += ", seqId=" + seqId
        result += ", roomId=" + roomId
        result += ", platform=" + platform
        result += ", version=" + version
        // token is a ByteArray, so this shows its type and identity hash, not its bytes.
        result += ", token=" + token
        result += ", language=" + language
        result += ", type=" + type
        result += ", mediaUserId=" + mediaUserId
        result += ")"
        AppMethodBeat.o(43211)
        return result
    }

}
