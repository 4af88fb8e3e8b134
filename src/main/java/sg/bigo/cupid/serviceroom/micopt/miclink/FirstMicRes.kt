/*
 * Decodes the first-apply answer: the sequence id, a result byte and the flag byte, 6 bytes in
 * all. MicOptImpl treats only isFirst == 1 as first; any other value counts as not first.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Whether the user asking has never applied for a mic (1) or has (0).
 */
class FirstMicRes : IProtocol {
    var seqId: Int = 0
    var resCode: Byte = 0
    var isFirst: Byte = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 for seqId plus one byte each for resCode and isFirst.
     */
    override fun size(): Int = 4 + 2

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.put(resCode)
        out.put(isFirst)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.get()
            isFirst = `in`.get()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "FirstMicRes(seqId=$seqId, resCode=$resCode, isFirst=$isFirst)"

    companion object {
        const val URI = 16848271
    }
}
