package sg.bigo.cupid.serviceroom.inviteroom.model

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Asks for one page of the matchmaker's invite list of the matchmaker's buddies, of one gender.
 *```
 * uint32 seqId;
 * uint64 roomId;
 * uint8  gender;   // 1 male, 2 female
 * uint32 version;  // the list version the client holds, 0 for none
 * uint8  pageIndex; // from 1
 * ```
 */
class PCS_GetInviteSocialListReq : IProtocol {

    companion object {
        var URI = 675613
    }

    var seqId = 0
    var roomId = 0L
    var gender: Byte = 0
    var version = 0
    var pageIndex: Byte = 0

    override fun uri(): Int = URI

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun size(): Int = 4 + 8 + 1 + 4 + 1

    override fun marshall(buffer: ByteBuffer): ByteBuffer {
        buffer.putInt(seqId)
        buffer.putLong(roomId)
        buffer.put(gender)
        buffer.putInt(version)
        buffer.put(pageIndex)
        return buffer
    }

    override fun unmarshall(buffer: ByteBuffer) {
        try {
            seqId = buffer.int
            roomId = buffer.long
            gender = buffer.get()
            version = buffer.int
            pageIndex = buffer.get()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String =
        "PCS_GetInviteSocialListReq(seqId=$seqId, roomId=$roomId, gender=$gender, version=$version, pageIndex=$pageIndex)"
}
