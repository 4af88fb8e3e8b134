package sg.bigo.cupid.serviceroom.forbidhint.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** The answer to a host's status (0 taken). */
class MatchMakerStatusRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "MatchMakerStatusRes(seqId=$seqId, resCode=$resCode)"

    companion object {
        const val URI = 17830799
    }
}
