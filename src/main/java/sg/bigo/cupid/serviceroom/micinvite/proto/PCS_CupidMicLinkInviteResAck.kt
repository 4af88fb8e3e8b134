/*
 * Encodes and decodes the mic-link invite result acknowledgement. It uses the same fixed field
 * sequence as the confirm ack but has no attribute map, so the message is exactly 39 bytes.
 * unmarshall reads fields in the order marshall writes them.
 */
package sg.bigo.cupid.serviceroom.micinvite.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.serviceroom.micinvite.base.BaseTransEntity
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 *```
 * uint32 seqId;
 * uint64 roomId;
 * uint32 sessId;
 * uint64 fromUid; // 邀请者
 * uint64 targetUid; // 受邀者
 * uint16 micNum;
 * uint8  resCode;
 * uint32 inviteMode; // invite mode int, see: EMicInviteMode
 * ```
 */

class PCS_CupidMicLinkInviteResAck : BaseTransEntity(), IProtocol {
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * Constant because every field is fixed-width: 4+8+4+8+8+2+1+4 bytes.
     */
    override fun size(): Int = 39
    override fun marshall(out: ByteBuffer): ByteBuffer? {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(sessId)
        out.putLong(fromUid)
        out.putLong(targetUid)
        out.putShort(micNum)
        out.put(resCode)
        // Sent as the enum's raw int. Any change to field order or width must be mirrored in
        // unmarshall and size.
        out.putInt(inviteMode.inviteMode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            sessId = `in`.getInt()
            fromUid = `in`.getLong()
            targetUid = `in`.getLong()
            micNum = `in`.getShort()
            resCode = `in`.get()
            // fromValue maps the received int back to EMicInviteMode.
            inviteMode = EMicInviteMode.fromValue(`in`.getInt())
        } catch (e: BufferUnderflowException) {
            // Too few bytes in the buffer becomes InvalidProtocolData for the caller.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_CupidMicLinkInviteResAck(seqId=$seqId, roomId=$roomId, sessId=$sessId, fromUid=$fromUid, targetUid=$targetUid, micNum=$micNum, resCode=$resCode, inviteMode=$inviteMode)"

    var seqId: Int = 0
    var resCode: Byte = 0

    companion object {
        var URI = 16784271
    }
}
