/*
 * Encodes a wait-list operation on a room's mic: the sequence id, the room, the operation byte and
 * the room's secret type, 17 bytes in all, written and read in one order.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Applies for a mic of a room, or takes the application back ([sg.bigo.cupid.serviceroomapi.roomoperate.EOprMicLinkWaitUserOP]).
 */
class MicLinkOprWaitUser : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var op: Byte = 0
    var secretType: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 for seqId plus 13: roomId 8, op 1 and secretType 4.
     */
    override fun size(): Int = 4 + 13

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        // The one-byte op sits between the long and the int, so the reader has to take the fields
        // in exactly this order to find secretType.
        out.put(op)
        out.putInt(secretType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            op = `in`.get()
            secretType = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "MicLinkOprWaitUser(seqId=$seqId, roomId=$roomId, op=$op, secretType=$secretType)"

    companion object {
        const val URI = 16846991
    }
}
