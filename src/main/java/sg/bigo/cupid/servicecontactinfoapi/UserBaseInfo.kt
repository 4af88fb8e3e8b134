/*
 * Holds one user's profile and converts it to and from the binary protocol. marshall and
 * unmarshall walk the fields in the same fixed order, and size() must equal exactly the bytes
 * marshall writes, so a new field must go at the same position in all three. pulledTimestamp never
 * travels on the wire.
 */
package sg.bigo.cupid.servicecontactinfoapi

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoHelper

class UserBaseInfo : Marshallable {
    var uid: Long = 0L
    var shortid: Int = 0
    var sex: Short = 0
    var age: Int = 0
    var name: String= ""
    var signature: String= ""
    var avatar: String= ""
    var level: Int = 0
    var user_type: Short = 0
    var auth_type: Short = 0
    var location: String= ""
    var height: Short = 0
    var extra_info: HashMap<String, String> = hashMapOf()
    /**
     * Local clock time in milliseconds, set by unmarshall. It stays 0 for a record that was built
     * locally and never decoded.
     */
    var pulledTimestamp: Long = 0

    /**
     * The fixed-width fields add up to 28 bytes (uid 8, shortid 4, sex 2, age 4, level 4,
     * user_type 2, auth_type 2, height 2). The strings and the map add their own encoded sizes.
     */
    override fun size() = (8
            + 4
            + 2
            + 4
            + ProtoHelper.calcMarshallSize(name)
            + ProtoHelper.calcMarshallSize(signature)
            + ProtoHelper.calcMarshallSize(avatar)
            + 4
            + 2
            + 2
            + ProtoHelper.calcMarshallSize(location)
            + 2
            + ProtoHelper.calcMarshallSize(extra_info))

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(uid)
        out.putInt(shortid)
        out.putShort(sex)
        out.putInt(age)
        ProtoHelper.marshall(out, name)
        ProtoHelper.marshall(out, signature)
        ProtoHelper.marshall(out, avatar)
        out.putInt(level)
        out.putShort(user_type)
        out.putShort(auth_type)
        ProtoHelper.marshall(out, location)
        out.putShort(height)
        ProtoHelper.marshall(out, extra_info, String::class.java)
        return out
    }

    override fun unmarshall(into: ByteBuffer) {
        try {
            uid = into.long
            shortid = into.int
            sex = into.short
            age = into.int
            // A null string read back is stored as empty.
            name = ProtoHelper.unMarshallShortString(into) ?: ""
            signature = ProtoHelper.unMarshallShortString(into) ?: ""
            avatar = ProtoHelper.unMarshallShortString(into) ?: ""
            level = into.int
            user_type = into.short
            auth_type = into.short
            location = ProtoHelper.unMarshallShortString(into) ?: ""
            height = into.short
            ProtoHelper.unMarshall(into, extra_info, String::class.java, String::class.java)
            pulledTimestamp = System.currentTimeMillis()
        } catch (e: BufferUnderflowException) {
            // Fields read before the buffer ran out keep their new values, while the whole decode
            // fails as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return "UserBaseInfo(uid=$uid, shortid=$shortid, sex=$sex, age=$age, name='$name', signature='$signature', avatar='$avatar', level=$level, user_type=$user_type, auth_type=$auth_type, location='$location', height=$height, extra_info=$extra_info, pulledTimestamp=$pulledTimestamp)"
    }


}
