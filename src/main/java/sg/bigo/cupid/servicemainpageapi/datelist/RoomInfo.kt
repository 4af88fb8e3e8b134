/*
 * Holds one room entry from the room-list protocol and converts it to and from a ByteBuffer. size,
 * marshall and unmarshall must walk the same fields in the same order: two longs, an int, five
 * strings, the mic-user list and two string maps. unmarshall reads the three trailing collections
 * only while bytes remain, so a record that ends after ownerName still decodes. In that case the
 * collections keep whatever they held before the call.
 */
package sg.bigo.cupid.servicemainpageapi.datelist

import com.tencent.matrix.trace.core.AppMethodBeat
import java.nio.ByteBuffer
import java.util.ArrayList
import java.util.HashMap
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoHelper

class RoomInfo : Marshallable {
    var roomId: Long = 0
    var owner: Long = 0
    var userCount: Int = 0
    var countryCode: String = ""
    var roomName: String = ""
    var roomCover: String = ""
    var roomProfilePhoto: String = ""
    var ownerName: String = ""//房主昵称
    var vMicUserInfo: ArrayList<MicUserInfo> = ArrayList()
    var roomAttr: HashMap<String, String> = HashMap()//room extends Custom content
    var reserve: HashMap<String, String> = HashMap()


    init {
        AppMethodBeat.i(40930)
        AppMethodBeat.o(40930)
    }

    override
    fun size(): Int {
        AppMethodBeat.i(40926)
        // The fixed part is 8 + 8 + 4 = 20 bytes for roomId, owner and userCount. Each remaining
        // field adds its encoded length as ProtoHelper computes it. This sum must match what
        // marshall writes, or the buffer will be sized wrong.
        val size = 8 + 8 + 4 + ProtoHelper.calcMarshallSize(countryCode) + ProtoHelper.calcMarshallSize(roomName) +
            ProtoHelper.calcMarshallSize(roomCover) + ProtoHelper.calcMarshallSize(roomProfilePhoto) +
            ProtoHelper.calcMarshallSize(ownerName) + ProtoHelper.calcMarshallSize(vMicUserInfo) +
            ProtoHelper.calcMarshallSize(roomAttr) + ProtoHelper.calcMarshallSize(reserve)
        AppMethodBeat.o(40926)
        return size
    }

    override
    fun marshall(`in`: ByteBuffer): ByteBuffer? {
        AppMethodBeat.i(40927)
        // The write order here defines the wire layout, and unmarshall reads the fields back in
        // exactly this order.
        `in`.putLong(roomId)
        `in`.putLong(owner)
        `in`.putInt(userCount)
        ProtoHelper.marshall(`in`, countryCode)
        ProtoHelper.marshall(`in`, roomName)
        ProtoHelper.marshall(`in`, roomCover)
        ProtoHelper.marshall(`in`, roomProfilePhoto)
        ProtoHelper.marshall(`in`, ownerName)
        ProtoHelper.marshall(`in`, vMicUserInfo, MicUserInfo::class.java)
        ProtoHelper.marshall(`in`, roomAttr, String::class.java)
        ProtoHelper.marshall(`in`, reserve, String::class.java)

        AppMethodBeat.o(40927)
        return `in`
    }

    @Throws(InvalidProtocolData::class)
    override
    fun unmarshall(out: ByteBuffer) {
        AppMethodBeat.i(40928)
        roomId = out.getLong()
        owner = out.getLong()
        userCount = out.getInt()
        // A null string from the reader is stored as empty, so the non-null String fields stay
        // valid.
        countryCode = ProtoHelper.unMarshallShortString(out) ?: ""
        roomName = ProtoHelper.unMarshallShortString(out) ?: ""
        roomCover = ProtoHelper.unMarshallShortString(out) ?: ""
        roomProfilePhoto = ProtoHelper.unMarshallShortString(out) ?: ""
        ownerName = ProtoHelper.unMarshallShortString(out) ?: ""
        // Each trailing collection is read only if bytes remain, which avoids a
        // BufferUnderflowException on payloads that stop early.
        if (out.remaining() > 0) ProtoHelper.unMarshall(out, vMicUserInfo, MicUserInfo::class.java)
        if (out.remaining() > 0) ProtoHelper.unMarshall(
            out, roomAttr,
            String::class.java, String::class.java
        )
        if (out.remaining() > 0) ProtoHelper.unMarshall(
            out, reserve,
            String::class.java, String::class.java
        )

        AppMethodBeat.o(40928)
    }

    override
    fun toString(): String {
        AppMethodBeat.i(40929)
        // Renders every field for logging; lists and maps use their own toString.
        val toString: String =
            "RoomInfo(roomId=" + roomId + ", owner=" + owner + ", userCount=" + userCount + ", countryCode=" + countryCode + ", roomName=" + roomName + ", roomCover=" + roomCover + ", roomProfilePhoto=" + roomProfilePhoto + ", ownerName=" + ownerName + ", vMicUserInfo=" + vMicUserInfo + ", roomAttr=" + roomAttr + ", reserve=" + reserve + ")"

        AppMethodBeat.o(40929)
        return toString
    }
}
