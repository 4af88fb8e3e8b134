/*
 * Holds the answer to a secret-type change check. The fixed 16-byte layout is seqId, resCode and
 * roomId, in the order marshall and unmarshall both use.
 */
package sg.bigo.cupid.serviceroom.roommember.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The answer to PCS_CupidCheckChangeScereteRoomReq: 0 allowed.
 *```
 * uint32 seqId;
 * uint32 resCode;
 * uint64 roomId;
 * ```
 */
class PCS_CupidCheckChangeScereteRoomRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var roomId: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 16 = seqId 4 + resCode 4 + roomId 8.
     */
    override fun size(): Int = 16

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(roomId)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            // roomId is read last, so a 12-byte reply still sets seqId and resCode before
            // underflowing.
            roomId = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            // Any shortfall becomes InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_CupidCheckChangeScereteRoomRes(seqId=$seqId, resCode=$resCode, roomId=$roomId)"

    companion object {
        const val URI = 16856975
        /**
         * Holds the same number as URI, as a plain property.
         */
        val uri = URI
    }
}
