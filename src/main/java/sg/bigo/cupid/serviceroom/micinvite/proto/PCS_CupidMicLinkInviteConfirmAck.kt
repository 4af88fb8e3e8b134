/*
 * Encodes and decodes a mic-link invite confirm acknowledgement as binary: a fixed 39-byte header
 * followed by the inviteAttrs string map. marshall and unmarshall walk the same field order, and
 * size must match what marshall writes so callers can size the buffer.
 */
package sg.bigo.cupid.serviceroom.micinvite.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.serviceroom.micinvite.base.BaseTransEntity
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 *```
 * uint32  seqId;
 * uint64  roomId;
 * uint32  sessId;
 * uint64  fromUid; // 邀请者
 * uint64  targetUid; // 受邀者
 * uint16  micNum;
 * uint8   resCode;
 * uint32 inviteMode; // EMicInviteMode
 * Map<String, String> inviteAttrs;
 * ```
 */

class PCS_CupidMicLinkInviteConfirmAck : BaseTransEntity(), IProtocol {
    var seqId: Int = 0
    var resCode: Byte = 0
    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * The fixed part is 4+8+4+8+8+2+1+4 = 39 bytes (seqId, roomId, sessId, fromUid, targetUid,
     * micNum, resCode, inviteMode), and the map's encoded length is added on top.
     */
    override fun size(): Int = 39 + ProtoHelper.calcMarshallSize(inviteAttrs)
    override fun marshall(out: ByteBuffer): ByteBuffer? {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(sessId)
        out.putLong(fromUid)
        out.putLong(targetUid)
        out.putShort(micNum)
        out.put(resCode)
        // Writes the enum's int value, which unmarshall turns back into the enum with
        // EMicInviteMode.fromValue.
        out.putInt(inviteMode.inviteMode)
        ProtoHelper.marshall(out, inviteAttrs, String::class.java)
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
            inviteMode = EMicInviteMode.fromValue(`in`.getInt())
            // The map is read last, so it must stay the final item written by marshall.
            ProtoHelper.unMarshall(`in`, inviteAttrs, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            // A buffer that runs short surfaces as InvalidProtocolData, so callers handle one
            // checked failure type.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_CupidMicLinkInviteConfirmAck(seqId=$seqId, roomId=$roomId, sessId=$sessId, fromUid=$fromUid, targetUid=$targetUid, micNum=$micNum, resCode=$resCode, inviteMode=$inviteMode, inviteAttrs=$inviteAttrs)"

    companion object {
        var URI = 16783759
    }
}
