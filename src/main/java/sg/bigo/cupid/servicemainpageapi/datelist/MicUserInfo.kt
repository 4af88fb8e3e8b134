package sg.bigo.cupid.servicemainpageapi.datelist

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * A user on one of a listed room's mics, as the date list shows them.
 */
class MicUserInfo : Marshallable {
    var uid: Long = 0
    var sex: Short = 0
    var age: Int = 0
    var name: String = ""
    var avatar: String = ""
    var country: String = ""

    override fun size(): Int = 8 + 2 + 4 + ProtoHelper.calcMarshallSize(name) +
            ProtoHelper.calcMarshallSize(avatar) + ProtoHelper.calcMarshallSize(country)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(uid)
        out.putShort(sex)
        out.putInt(age)
        ProtoHelper.marshall(out, name)
        ProtoHelper.marshall(out, avatar)
        ProtoHelper.marshall(out, country)
        return out
    }

    override fun unmarshall(input: ByteBuffer) {
        try {
            uid = input.long
            sex = input.short
            age = input.int
            name = ProtoHelper.unMarshallShortString(input) ?: ""
            avatar = ProtoHelper.unMarshallShortString(input) ?: ""
            country = ProtoHelper.unMarshallShortString(input) ?: ""
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "MicUserInfo(uid=$uid, sex=$sex, age=$age, name='$name', avatar='$avatar', country='$country')"
}
