/*
 * Holds a user's base record, account flags, timestamps, profile attributes, album, marriage
 * requirements and a string map, and converts them to and from a binary ByteBuffer form. size,
 * marshall and unmarshall must walk the fields in the same order with the same widths, because the
 * format carries no field tags. Changing one of them without the others shifts every later field.
 * The nested UserBaseInfo and UserMarryRequiredInfo encode themselves in place within that
 * sequence. pulledTimestamp is local only: it is neither sized nor written, and it is stamped when
 * a read completes.
 */
package sg.bigo.cupid.servicecontactinfoapi

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoHelper
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * Desc: user相关信息
 *
 */
class UserExtraInfo : Marshallable {

    var user_base: UserBaseInfo = UserBaseInfo() // 基础信息
    var status: Short = 0 // 账号标记
    var registertime: Int = 0 // 注册时间
    var updatetime: Int = 0 // 最近更新时间
    var month_income: Short = 0
    var education: Short = 0
    var career: Int = 0
    var body_type: Short = 0
    var married: Short = 0
    var interest: Short = 0
    var features: Short = 0
    var house: Short = 0
    var car: Short = 0
    var coha_before_marriage: Short = 0  // 是否同居
    var live_with_parents: Short = 0    // 是否与父母同住
    var album: String = ""              // 相册照片
    var marry_required_info: UserMarryRequiredInfo = UserMarryRequiredInfo()
    var extra_info: HashMap<String, String> = hashMapOf()
    /**
     * Not part of the wire form; it stays 0 until unmarshall finishes without running out of
     * bytes.
     */
    var pulledTimestamp = 0L            // 本地解包时间

    override fun size(): Int {
        var size = 0
        size += this.user_base.size()
        // Fixed-width block of 3 ints at 4 bytes and 11 shorts at 2 bytes, so 12 + 22 = 34 bytes;
        // add a width here whenever a primitive is added to marshall.
        size += 2 + 4 + 4 + 2 + 2 + 4 +2 +2 +2 +2 +2 +2 +2 +2 // 3 * int + 11 * short
        size += ProtoHelper.calcMarshallSize(album)

        size += marry_required_info.size()
        size += ProtoHelper.calcMarshallSize(extra_info)
        return size
    }

    /**
     * Writes in exactly the order unmarshall reads; out needs at least size() bytes remaining, or
     * a put throws BufferOverflowException partway through.
     */
    override fun marshall(out: ByteBuffer): ByteBuffer? {
        user_base.marshall(out)
        out.putShort(status)
        out.putInt(registertime)
        out.putInt(updatetime)
        out.putShort(month_income)
        out.putShort(education)
        out.putInt(career)
        out.putShort(body_type)
        out.putShort(married)
        out.putShort(interest)
        out.putShort(features)
        out.putShort(house)
        out.putShort(car)
        out.putShort(coha_before_marriage)
        out.putShort(live_with_parents)
        ProtoHelper.marshall(out, album)
        marry_required_info.marshall(out)
        ProtoHelper.marshall(out, extra_info, String::class.java)
        return out
    }

    /**
     * Reads fields in place, so if the buffer runs short midway the earlier fields already hold
     * new values and the rest keep their old ones.
     */
    override fun unmarshall(into: ByteBuffer) {
        try {
            user_base.unmarshall(into)
            status = into.short
            registertime = into.int
            updatetime = into.int
            month_income = into.short
            education = into.short
            career = into.int
            body_type = into.short
            married = into.short
            interest = into.short
            features = into.short
            house = into.short
            car = into.short
            coha_before_marriage = into.short
            live_with_parents = into.short
            // A null result from the helper is stored as an empty string, so album is never null.
            album = ProtoHelper.unMarshallShortString(into) ?: ""
            marry_required_info.unmarshall(into)
            ProtoHelper.unMarshall(into, extra_info, String::class.java, String::class.java)
            pulledTimestamp = System.currentTimeMillis()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return "UserExtraInfo(user_base=$user_base, status=$status, registertime=$registertime, updatetime=$updatetime, month_income=$month_income, education=$education, career=$career, body_type=$body_type, married=$married, interest=$interest, features=$features, house=$house, car=$car, coha_before_marriage=$coha_before_marriage, live_with_parents=$live_with_parents, album='$album', marry_required_info=$marry_required_info, extra_info=$extra_info, pulledTimestamp=$pulledTimestamp)"
    }
}
