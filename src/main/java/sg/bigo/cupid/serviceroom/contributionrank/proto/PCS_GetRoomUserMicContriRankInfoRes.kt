package sg.bigo.cupid.serviceroom.contributionrank.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.serviceroomapi.contributionrank.ContriRankingInfo
import sg.bigo.cupid.serviceroomapi.contributionrank.RoomUserRankInfo
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** The roses of a room's mic users and their three top givers, by uid, as of the timestamp. */
class PCS_GetRoomUserMicContriRankInfoRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var roomId: Long = 0
    var sessionId: Long = 0
    var timestamp: Long = 0
    var data: MutableMap<Long, RoomUserRankInfo> = HashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + 4 + 8 + 8 + 8 + rankMapSize(data)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(roomId)
        out.putLong(sessionId)
        out.putLong(timestamp)
        marshallRankMap(out, data)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            roomId = `in`.getLong()
            sessionId = `in`.getLong()
            timestamp = `in`.getLong()
            data = unmarshallRankMap(`in`)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_GetRoomUserMicContriRankInfoRes(seqId=$seqId, resCode=$resCode, roomId=$roomId, sessionId=$sessionId, timestamp=$timestamp, data=$data)"

    companion object {
        const val URI = 17827471
    }
}
