package sg.bigo.cupid.serviceroom.forbidhint.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** Reports the status of the host of a live room (EMatchMakerStatus). */
class MatchMakerStatusReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var status: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + 8 + 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(status)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            status = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "MatchMakerStatusReq(seqId=$seqId, roomId=$roomId, status=$status)"

    companion object {
        const val URI = 17830543
    }
}
