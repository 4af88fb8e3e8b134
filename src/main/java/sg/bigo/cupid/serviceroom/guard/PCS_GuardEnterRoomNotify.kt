package sg.bigo.cupid.serviceroom.guard

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/**
 * Told to a room: a guard has entered it.
 *```
 * uint32 seqId;
 * uint64 roomId;
 * UserBasicInfo guardUser;   // uint64 uid; string name; string avatar
 * UserBasicInfo guardedUser;
 * ```
 */
class PCS_GuardEnterRoomNotify : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0
    var guardUser = UserBasicInfo()
    var guardedUser = UserBasicInfo()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 12 + userSize(guardUser) + userSize(guardedUser)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        marshallUser(out, guardUser)
        marshallUser(out, guardedUser)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            guardUser = unmarshallUser(`in`)
            guardedUser = unmarshallUser(`in`)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_GuardEnterRoomNotify(seqId=$seqId, roomId=$roomId, guardUser=$guardUser, guardedUser=$guardedUser)"

    companion object {
        const val URI = 16844175
    }
}
