/*
 * Encodes the owner's change to a room's attributes. The layout is seqId and roomId, then a
 * string-to-string attrs map, and finally secretaryUid. Because secretaryUid follows the
 * variable-length map, marshall and unmarshall must keep this exact order.
 */
package sg.bigo.cupid.serviceroom.roommember.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The owner changes the room's attributes (rt, se, st, evs) with the user on seat 1.
 *```
 * uint32 seqId;
 * uint64 roomId;
 * map<string, string> attrs;
 * uint64 secretaryUid;
 * ```
 */
class PCS_CupidOwnerChangeRoomAttrReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0L
    /**
     * LinkedHashMap keeps the order attributes were added when the map is walked.
     */
    var attrs: MutableMap<String, String> = LinkedHashMap()
    var secretaryUid: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 20 = seqId 4 + roomId 8 + secretaryUid 8; on the wire the attrs map sits between roomId and
     * secretaryUid.
     */
    override fun size(): Int = 20 + ProtoHelper.calcMarshallSize(attrs)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        ProtoHelper.marshall(out, attrs, String::class.java)
        out.putLong(secretaryUid)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            ProtoHelper.unMarshall(`in`, attrs, String::class.java, String::class.java)
            // secretaryUid can only be read once the whole map has been consumed.
            secretaryUid = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            // A buffer that ends inside the map or before secretaryUid becomes
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_CupidOwnerChangeRoomAttrReq(seqId=$seqId, roomId=$roomId, attrs=$attrs, secretaryUid=$secretaryUid)"

    companion object {
        const val URI = 16788623
    }
}
