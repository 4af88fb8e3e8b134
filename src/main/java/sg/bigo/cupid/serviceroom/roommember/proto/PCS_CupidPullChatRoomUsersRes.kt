package sg.bigo.cupid.serviceroom.roommember.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper
import sg.bigo.cupid.serviceroomapi.roommember.PullUserInfo

/**
 * One page of the room's members (PCS_CupidPullChatRoomUsersReq): each user with when they came
 * in, the members' total, whether the page is the last (endFlag 1) and the uid the next page starts after.
 *```
 * uint32 seqId;
 * uint64 roomId;
 * uint32 resCode;
 * map<uint64, PUserInfo> userMap;
 * uint32 total;
 * uint8 endFlag;
 * uint64 cursor;
 * ```
 */
class PCS_CupidPullChatRoomUsersRes : IProtocol {
    var seqId: Int = 0
    var roomId: Long = 0L
    var resCode: Int = 0
    var userMap: MutableMap<Long, PUserInfo> = LinkedHashMap()
    var total: Int = 0
    var endFlag: Byte = 0
    var cursor: Long = 0L

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 29 + ProtoHelper.calcMarshallSize(userMap)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, userMap, PUserInfo::class.java)
        out.putInt(total)
        out.put(endFlag)
        out.putLong(cursor)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            roomId = `in`.getLong()
            resCode = `in`.getInt()
            ProtoHelper.unMarshall(`in`, userMap, Long::class.javaObjectType, PUserInfo::class.java)
            total = `in`.getInt()
            endFlag = `in`.get()
            cursor = `in`.getLong()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_CupidPullChatRoomUsersRes(seqId=$seqId, roomId=$roomId, resCode=$resCode, userMap=$userMap, total=$total, endFlag=$endFlag, cursor=$cursor)"

    val users: List<PullUserInfo>
        get() = userMap.map { (uid, info) -> PullUserInfo().apply { this.uid = uid; enterTime = info.enterTimestamp } }

    companion object {
        const val URI = 16778383
    }
}
