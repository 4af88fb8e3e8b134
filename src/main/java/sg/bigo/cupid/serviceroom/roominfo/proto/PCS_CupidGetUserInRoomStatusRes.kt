/*
 * Decodes the answer to a users-in-room lookup. The layout is seqId and resCode, then a map from
 * user id to UserRoomState. Each value is encoded and decoded by UserRoomState's own size,
 * marshall and unmarshall through ProtoHelper, so that class must stay in step with this one.
 */
package sg.bigo.cupid.serviceroom.roominfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The rooms of the users asked for ([GetUserInRoomStatusReq]): 0 on success; a user in no room has no entry.
 */
class PCS_CupidGetUserInRoomStatusRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var roomStates: MutableMap<Long, UserRoomState> = HashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 8 fixed bytes (seqId and resCode), then the map, whose values are UserRoomState entries.
     */
    override fun size(): Int = 4 + 4 + ProtoHelper.calcMarshallSize(roomStates)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, roomStates, UserRoomState::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.getInt()
            // Keys decode as Long uids and values as UserRoomState, and the entries go into the
            // existing roomStates map.
            ProtoHelper.unMarshall(`in`, roomStates, Long::class.java, UserRoomState::class.java)
        } catch (e: BufferUnderflowException) {
            // A short buffer while reading the header or the map is reported as
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_CupidGetUserInRoomStatusRes(seqId=$seqId, resCode=$resCode, roomStates=$roomStates)"

    companion object {
        const val URI = 16846223
    }
}
