/*
 * Decodes and encodes the gift-history reply: seqId and resCode as ints, then the records list,
 * each element a GiftRecord handled through ProtoHelper. A buffer that runs out partway raises
 * InvalidProtocolData instead of a BufferUnderflowException.
 */
package sg.bigo.cupid.servicegift.protocal

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** A page of the asker's gift history, newest first. */
class GetGiftHistoryListRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var records: MutableList<GiftRecord> = mutableListOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * Two 4-byte ints give the fixed 8; ProtoHelper adds the size of the records list.
     */
    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(records)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, records, GiftRecord::class.java)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            // Each decode swaps in a new list, so code that kept the old records list keeps its
            // old contents.
            records = mutableListOf<GiftRecord>().also { ProtoHelper.unMarshall(`in`, it, GiftRecord::class.java) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "GetGiftHistoryListRes(seqId=$seqId, resCode=$resCode, records=$records)"

    companion object {
        const val URI: Int = 1915649
    }
}
