/*
 * Decodes the kick answer: resCode comes first, then the roomId and uid it concerns. sendKickOne
 * hands it back, or null when no answer arrives.
 */
package sg.bigo.cupid.serviceroom.roomoperate.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The answer to PCSKickOneReq: 200 done, 405 not the owner, 453 the user is not in the room.
 *```
 * uint32 seqId;
 * uint32 resCode;
 * uint64 roomId;
 * uint64 uid;
 * ```
 */
class PCSKickOneRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var roomId: Long = 0L
    var uid: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 24 = 4 for seqId + 4 for resCode + 8 for roomId + 8 for uid.
     */
    override fun size(): Int = 24

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(roomId)
        out.putLong(uid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            // resCode sits between seqId and roomId. Reading it in any other place would shift
            // every field that follows.
            resCode = `in`.getInt()
            roomId = `in`.getLong()
            uid = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            // A reply shorter than 24 bytes is reported as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSKickOneRes(seqId=$seqId, resCode=$resCode, roomId=$roomId, uid=$uid)"

    companion object {
        const val URI = 16855951
    }
}
