package sg.bigo.cupid.serviceroom.autoinvite

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.serviceroomapi.autoinvite.UserRoomAutoInvite
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Told to a user in a room: the server invites them onto the room's mic.
 *```
 * uint32 seqId;
 * UserRoomAutoInvite userRoomAutoInvite;   // uint64 roomId; uint64 uid; uint64 inviterUid; uint8 isFree
 * map<string, string> roomInfo;            // "rt" room type, "se" secret type
 * ```
 */
class PCupidRoomAutoInviteNotify : IProtocol {
    var seqId: Int = 0
    var userRoomAutoInvite = UserRoomAutoInvite()
    var roomInfo: MutableMap<String, String> = HashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + userRoomAutoInvite.size() + ProtoHelper.calcMarshallSize(roomInfo)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        userRoomAutoInvite.marshall(out)
        ProtoHelper.marshall(out, roomInfo, String::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            userRoomAutoInvite.unmarshall(`in`)
            ProtoHelper.unMarshall(`in`, roomInfo, String::class.java, String::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCupidRoomAutoInviteNotify(seqId=$seqId, userRoomAutoInvite=$userRoomAutoInvite, roomInfo=$roomInfo)"

    companion object {
        const val URI = 17831055
    }
}
