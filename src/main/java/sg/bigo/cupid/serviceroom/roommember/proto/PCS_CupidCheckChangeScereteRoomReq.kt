/*
 * Encodes the owner's check before changing a room's secret type. The layout is a fixed 16-byte
 * header of seqId, roomId and secretType, then a map from Short seat to Long uid. size(), marshall
 * and unmarshall all follow that order, and the map's boxed classes are passed explicitly.
 */
package sg.bigo.cupid.serviceroom.roommember.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The owner asks whether the room may change its secret type (0 normal, 1 secret), with the
 * users on seats 1 and 2.
 *```
 * uint32 seqId;
 * uint64 roomId;
 * uint32 secretType;
 * map<uint16, uint64> secretaryUidMap;
 * ```
 */
class PCS_CupidCheckChangeScereteRoomReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0L
    var secretType: Int = 0
    /**
     * LinkedHashMap keeps insertion order when walked, so seats come out in the order they were
     * put in.
     */
    var secretaryUidMap: MutableMap<Short, Long> = LinkedHashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 16 = seqId 4 + roomId 8 + secretType 4, plus the map's encoded size.
     */
    override fun size(): Int = 16 + ProtoHelper.calcMarshallSize(secretaryUidMap)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(secretType)
        // javaObjectType yields java.lang.Long, the boxed class the map holds, rather than the
        // primitive long class.
        ProtoHelper.marshall(out, secretaryUidMap, Long::class.javaObjectType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            secretType = `in`.getInt()
            // Keys decode as boxed Short and values as boxed Long into the existing map.
            ProtoHelper.unMarshall(`in`, secretaryUidMap, Short::class.javaObjectType, Long::class.javaObjectType)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_CupidCheckChangeScereteRoomReq(seqId=$seqId, roomId=$roomId, secretType=$secretType, secretaryUidMap=$secretaryUidMap)"

    companion object {
        const val URI = 16856719
    }
}
