package sg.bigo.cupid.serviceroom.guard

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Told to every room: a user has become another's guard.
 *```
 * uint32 seqId;
 * UserBasicInfo guardUser;   // uint64 uid; string name; string avatar
 * UserBasicInfo guardedUser;
 * ```
 */
class PCS_NewGuardAllRoomsNotify : IProtocol {
    var seqId: Int = 0
    var guardUser = UserBasicInfo()
    var guardedUser = UserBasicInfo()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    override fun size(): Int = 4 + userSize(guardUser) + userSize(guardedUser)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        marshallUser(out, guardUser)
        marshallUser(out, guardedUser)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            guardUser = unmarshallUser(`in`)
            guardedUser = unmarshallUser(`in`)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_NewGuardAllRoomsNotify(seqId=$seqId, guardUser=$guardUser, guardedUser=$guardedUser)"

    companion object {
        const val URI = 16843919
    }
}

internal fun userSize(user: UserBasicInfo) = 8 + ProtoHelper.calcMarshallSize(user.name) + ProtoHelper.calcMarshallSize(user.avatar)

internal fun marshallUser(out: ByteBuffer, user: UserBasicInfo) {
    out.putLong(user.uid)
    ProtoHelper.marshall(out, user.name)
    ProtoHelper.marshall(out, user.avatar)
}

internal fun unmarshallUser(`in`: ByteBuffer) = UserBasicInfo().apply {
    uid = `in`.getLong()
    name = ProtoHelper.unMarshallShortString(`in`) ?: ""
    avatar = ProtoHelper.unMarshallShortString(`in`) ?: ""
}
