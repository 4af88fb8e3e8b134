package sg.bigo.cupid.serviceroom.matchgame.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The match game of a room's first two mic seats as the server tells it (its state answer and its
 * broadcast): who plays (the seats' uids and mic sessions), the step, when it was told
 * (microseconds) and how long its heartbeat lasts (seconds), the two scores and results.
 *```
 * uint32 seqId; uint64 roomId; uint16 state; uint64 timestamp; uint32 gameType; uint32 heartbeatSeconds;
 * uint64 uid1; uint32 sessionId1; uint64 uid2; uint32 sessionId2;
 * uint32 score1; uint32 score2; uint32 result1; uint32 result2;
 * string nickName; string gameKey; map<string, string> extra
 * ```
 */
open class BaseMatchGameInfo : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var state: EMatchGameState = EMatchGameState.IDLE
    var timestamp: Long = 0
    var gameType: Int = 0
    var heartbeatSeconds: Int = 0
    /** When the heartbeat ends (microseconds), worked out when the game is told. */
    var heartbeatEndTime: Long = 0
    var uid1: Long = 0
    var sessionId1: Int = 0
    var uid2: Long = 0
    var sessionId2: Int = 0
    var score1: Int = 0
    var score2: Int = 0
    var result1: Int = 0
    var result2: Int = 0
    /** The nick name of the one whose score is not satisfied, told in the rating step. */
    var nickName: String = ""
    var gameKey: String = ""
    var extra: MutableMap<String, String> = HashMap()

    /** Back to no game. */
    fun reset() {
        roomId = 0
        state = EMatchGameState.IDLE
        timestamp = 0
        gameType = 0
        heartbeatSeconds = 0
        heartbeatEndTime = 0
        uid1 = 0
        sessionId1 = 0
        uid2 = 0
        sessionId2 = 0
        score1 = 0
        score2 = 0
        result1 = 0
        result2 = 0
        nickName = ""
        gameKey = ""
        extra = HashMap()
    }

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = 0
    override fun size(): Int = 4 + 8 + 2 + 8 + 4 + 4 + 12 + 12 + 16 +
            ProtoHelper.calcMarshallSize(nickName) + ProtoHelper.calcMarshallSize(gameKey) + ProtoHelper.calcMarshallSize(extra)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putShort(state.value)
        out.putLong(timestamp)
        out.putInt(gameType)
        out.putInt(heartbeatSeconds)
        out.putLong(uid1)
        out.putInt(sessionId1)
        out.putLong(uid2)
        out.putInt(sessionId2)
        out.putInt(score1)
        out.putInt(score2)
        out.putInt(result1)
        out.putInt(result2)
        ProtoHelper.marshall(out, nickName)
        ProtoHelper.marshall(out, gameKey)
        ProtoHelper.marshall(out, extra, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            state = EMatchGameState.fromValue(`in`.getShort())
            timestamp = `in`.getLong()
            gameType = `in`.getInt()
            heartbeatSeconds = `in`.getInt()
            uid1 = `in`.getLong()
            sessionId1 = `in`.getInt()
            uid2 = `in`.getLong()
            sessionId2 = `in`.getInt()
            score1 = `in`.getInt()
            score2 = `in`.getInt()
            result1 = `in`.getInt()
            result2 = `in`.getInt()
            nickName = ProtoHelper.unMarshallShortString(`in`) ?: ""
            gameKey = ProtoHelper.unMarshallShortString(`in`) ?: ""
            ProtoHelper.unMarshall(`in`, extra, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "${javaClass.simpleName}(roomId=$roomId, state=$state, timestamp=$timestamp, uid1=$uid1, " +
            "sessionId1=$sessionId1, uid2=$uid2, sessionId2=$sessionId2, score1=$score1, score2=$score2, " +
            "result1=$result1, result2=$result2, heartbeatSeconds=$heartbeatSeconds, gameKey=$gameKey)"
}
