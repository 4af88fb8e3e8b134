/*
 * Encodes the gift-history page request as a fixed layout of seqId, timeStamp, count and option,
 * and decodes it in the same order. seq and setSeq read and write seqId, the first field on the
 * wire.
 */
package sg.bigo.cupid.servicegift.protocal

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for a page (count) of the sender's gift history older than timeStamp (0: the newest); option 0 received, 1 sent; answered by GetGiftHistoryListRes. */
class GetGiftHistoryListReq : IProtocol {
    var seqId: Int = 0
    var timeStamp: Long = 0
    var count: Int = 0
    var option: Byte = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 4 for seqId, 8 for the long timeStamp, 4 for count and 1 for the option byte: 17 in all.
     */
    override fun size(): Int = 17

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(timeStamp)
        out.putInt(count)
        out.put(option)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            timeStamp = `in`.long
            count = `in`.int
            // option is one raw byte, so any value from -128 to 127 decodes without a check.
            option = `in`.get()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "GetGiftHistoryListReq(seqId=$seqId, timeStamp=$timeStamp, count=$count, option=$option)"

    companion object {
        const val URI: Int = 1915393
    }
}
