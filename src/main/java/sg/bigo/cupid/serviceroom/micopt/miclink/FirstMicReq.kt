/*
 * Encodes the first-apply question as a packet that holds only the 4-byte sequence id; with no
 * other fields, size() stays at 4.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Asks whether the user has never applied for a mic.
 */
class FirstMicReq : IProtocol {
    var seqId: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        return out
    }

    /**
     * A buffer shorter than 4 bytes is rethrown as InvalidProtocolData, the exception
     * RoomNotifyServiceImpl catches for bad pushes.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "FirstMicReq(seqId=$seqId)"

    companion object {
        const val URI = 16848015
    }
}
