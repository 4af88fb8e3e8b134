/*
 * Sends a mic user's score in a room's match game, along with who occupies the game's two seats.
 * Every field is fixed width and written in one order: seqId, roomId, score, the first seat's uid
 * and status, then the second seat's uid and status. unmarshall reads them in that same order, so
 * the first and second seats must never be swapped on only one side.
 */
package sg.bigo.cupid.serviceroom.matchgame.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** A mic user's score in the room's match game, with who sits on its two seats (uid and seat status). */
class PCS_UpdateMatchScoreReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var score: Int = 0
    var firstMicUid: Long = 0
    var firstMicStatus: Int = 0
    var secondMicUid: Long = 0
    var secondMicStatus: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 4 seqId + 8 roomId + 4 score + 12 per seat (8-byte uid, 4-byte status) gives 40.
     */
    override fun size(): Int = 4 + 8 + 4 + 12 + 12

    /**
     * Each seat is written as a uid followed by its status, so a reader takes the 12-byte pairs in
     * seat order.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(score)
        out.putLong(firstMicUid)
        out.putInt(firstMicStatus)
        out.putLong(secondMicUid)
        out.putInt(secondMicStatus)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            score = `in`.getInt()
            firstMicUid = `in`.getLong()
            firstMicStatus = `in`.getInt()
            secondMicUid = `in`.getLong()
            secondMicStatus = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            // A buffer shorter than 40 bytes fails partway through with InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_UpdateMatchScoreReq(seqId=$seqId, roomId=$roomId, score=$score, " +
            "firstMicUid=$firstMicUid, firstMicStatus=$firstMicStatus, secondMicUid=$secondMicUid, secondMicStatus=$secondMicStatus)"

    companion object {
        const val URI = 17826191
    }
}
