/*
 * Encodes one gift-history entry as a fixed head of uid, giftId, giftCount and timestamp, followed
 * by the extra text through ProtoHelper, and reads the same fields back in that order. It is the
 * element type of GetGiftHistoryListRes.records.
 */
package sg.bigo.cupid.servicegift.protocal

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoHelper

/** One gift of the history: the other user, which gift and how many, when (seconds) and the message with it. */
class GiftRecord : Marshallable {
    var uid: Long = 0
    var giftId: Int = 0
    var giftCount: Int = 0
    var timestamp: Long = 0
    var extra: String = ""

    /**
     * 8 for uid, 4 each for giftId and giftCount, 8 for timestamp: 24, plus what ProtoHelper
     * counts for extra, so a longer message makes a larger record.
     */
    override fun size(): Int = 24 + ProtoHelper.calcMarshallSize(extra)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(uid)
        out.putInt(giftId)
        out.putInt(giftCount)
        out.putLong(timestamp)
        ProtoHelper.marshall(out, extra)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            uid = `in`.long
            giftId = `in`.int
            giftCount = `in`.int
            timestamp = `in`.long
            extra = ProtoHelper.unMarshallShortString(`in`)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "GiftRecord(uid=$uid, giftId=$giftId, giftCount=$giftCount, timestamp=$timestamp)"
}
