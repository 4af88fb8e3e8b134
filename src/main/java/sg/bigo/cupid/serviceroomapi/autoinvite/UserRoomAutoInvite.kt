package sg.bigo.cupid.serviceroomapi.autoinvite

import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.Marshallable

/**
 * The server's invite of a user onto the mic of a room (PCupidRoomAutoInviteNotify): the room, the user invited,
 * who invites (the room's owner) and whether the seat is free (1) or at the apply price (0).
 */
class UserRoomAutoInvite : Marshallable {
    var roomId: Long = 0
    var uid: Long = 0
    var inviterUid: Long = 0
    var isFree: Byte = 0

    override fun size(): Int = 8 + 8 + 8 + 1

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(roomId)
        out.putLong(uid)
        out.putLong(inviterUid)
        out.put(isFree)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        roomId = `in`.getLong()
        uid = `in`.getLong()
        inviterUid = `in`.getLong()
        isFree = `in`.get()
    }

    override fun toString() = "UserRoomAutoInvite(roomId=$roomId, uid=$uid, inviterUid=$inviterUid, isFree=$isFree)"
}
