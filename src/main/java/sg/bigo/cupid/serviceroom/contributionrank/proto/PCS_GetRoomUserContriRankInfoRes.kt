package sg.bigo.cupid.serviceroom.contributionrank.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.serviceroomapi.contributionrank.ContriRankingInfo
import sg.bigo.cupid.serviceroomapi.contributionrank.RoomUserRankInfo
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** A page of the givers to a user, best first, and the roses the user got in all. */
class PCS_GetRoomUserContriRankInfoRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var roomId: Long = 0
    var sessionId: Long = 0
    var total: Long = 0
    var list: MutableList<ContriRankingInfo> = ArrayList()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + 4 + 8 + 8 + 8 + 4 + list.size * 20

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(roomId)
        out.putLong(sessionId)
        out.putLong(total)
        out.putInt(list.size)
        for (info in list) {
            out.putLong(info.uid)
            out.putInt(info.rank)
            out.putLong(info.contribution)
        }
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            roomId = `in`.getLong()
            sessionId = `in`.getLong()
            total = `in`.getLong()
            list = MutableList(`in`.getInt()) { ContriRankingInfo(`in`.getLong(), `in`.getInt(), `in`.getLong()) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_GetRoomUserContriRankInfoRes(seqId=$seqId, resCode=$resCode, roomId=$roomId, sessionId=$sessionId, total=$total, list=$list)"

    companion object {
        const val URI = 17828239
    }
}
