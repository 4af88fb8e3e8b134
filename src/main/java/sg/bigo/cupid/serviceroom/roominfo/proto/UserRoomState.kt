package sg.bigo.cupid.serviceroom.roominfo.proto

import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Where one user is ([PCS_CupidGetUserInRoomStatusRes]): the room and its name, on a mic or
 * hosting it, whether the asker may see it (the server's in-room status code) and the room's
 * parameters ("rt" room type, "se" secret type).
 */
class UserRoomState : Marshallable {
    var roomId: Long = 0
    var roomName: String = ""
    var isOnMic: Boolean = false
    var isHost: Boolean = false
    var status: Int = 0
    var extras: MutableMap<String, String> = HashMap()

    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(roomName) + 2 + 4 + ProtoHelper.calcMarshallSize(extras)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(roomId)
        ProtoHelper.marshall(out, roomName)
        out.put(if (isOnMic) 1 else 0)
        out.put(if (isHost) 1 else 0)
        out.putInt(status)
        ProtoHelper.marshall(out, extras, String::class.java)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        roomId = `in`.getLong()
        roomName = ProtoHelper.unMarshallShortString(`in`) ?: ""
        isOnMic = `in`.get().toInt() != 0
        isHost = `in`.get().toInt() != 0
        status = `in`.getInt()
        ProtoHelper.unMarshall(`in`, extras, String::class.java, String::class.java)
    }

    override fun toString() = "UserRoomState(roomId=$roomId, roomName=$roomName, isOnMic=$isOnMic, isHost=$isHost, status=$status, extras=$extras)"
}
