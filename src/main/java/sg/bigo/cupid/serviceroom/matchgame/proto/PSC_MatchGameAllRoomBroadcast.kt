/*
 * Announces to all rooms the two users whose match game ended in joined hands. Each user is
 * encoded by marshallUser and decoded by unmarshallUser, uid1 before uid2, after the seqId.
 */
package sg.bigo.cupid.serviceroom.matchgame.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.servicecontactinfoapi.guard.UserBasicInfo
import sg.bigo.cupid.serviceroom.guard.marshallUser
import sg.bigo.cupid.serviceroom.guard.unmarshallUser
import sg.bigo.cupid.serviceroom.guard.userSize
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** Told to all rooms: two users of a match game have joined hands. */
class PSC_MatchGameAllRoomBroadcast : IProtocol {
    var seqId: Int = 0
    /**
     * Each of these holds a whole UserBasicInfo, not a bare number, and unmarshall replaces it
     * with a freshly decoded one.
     */
    var uid1 = UserBasicInfo()
    var uid2 = UserBasicInfo()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * Unlike the fixed-size messages, the size here depends on each user's contents, so userSize
     * must agree with what marshallUser writes.
     */
    override fun size(): Int = 4 + userSize(uid1) + userSize(uid2)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        marshallUser(out, uid1)
        marshallUser(out, uid2)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            uid1 = unmarshallUser(`in`)
            // The order is fixed: uid1's bytes come first, so reading them in the other order
            // would swap the two users.
            uid2 = unmarshallUser(`in`)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PSC_MatchGameAllRoomBroadcast(seqId=$seqId, uid1=$uid1, uid2=$uid2)"

    companion object {
        const val URI = 17826959
    }
}
