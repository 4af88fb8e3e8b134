package sg.bigo.cupid.serviceroom.contributionrank.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.serviceroomapi.contributionrank.ContriRankingInfo
import sg.bigo.cupid.serviceroomapi.contributionrank.RoomUserRankInfo
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** Asks for a page (offset, limit) of the givers to a user in a room. */
class GetRoomUserContriRankInfoReq : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var uid: Long = 0
    var offset: Int = 0
    var limit: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + 8 + 8 + 4 + 4

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putLong(uid)
        out.putInt(offset)
        out.putInt(limit)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            uid = `in`.getLong()
            offset = `in`.getInt()
            limit = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "GetRoomUserContriRankInfoReq(seqId=$seqId, roomId=$roomId, uid=$uid, offset=$offset, limit=$limit)"

    companion object {
        const val URI = 17827983
    }
}
