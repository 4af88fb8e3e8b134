/*
 * Encodes and decodes a partner-wish record as three strings followed by two shorts, in the order
 * location, age, height, minEducation, minIncome. size(), marshall and unmarshall keep that order,
 * and because the record sits inside another message, any mismatch would shift every field after
 * it.
 */
package sg.bigo.cupid.servicecontactinfoapi

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * A user's wishes for a partner (where, which ages and heights, the least education and income),
 * carried inside UserExtraInfo.
 */
class UserMarryRequiredInfo : Marshallable {
    var location: String = ""
    var age: String = ""
    var height: String = ""
    var minEducation: Short = 0
    var minIncome: Short = 0

    /**
     * ProtoHelper sizes the three strings; the two trailing 2s are the shorts minEducation and
     * minIncome.
     */
    override fun size() = (ProtoHelper.calcMarshallSize(location)
            + ProtoHelper.calcMarshallSize(age)
            + ProtoHelper.calcMarshallSize(height)
            + 2
            + 2)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        ProtoHelper.marshall(out, location)
        ProtoHelper.marshall(out, age)
        ProtoHelper.marshall(out, height)
        out.putShort(minEducation)
        out.putShort(minIncome)
        return out
    }

    override fun unmarshall(into: ByteBuffer) {
        try {
            // A null string from ProtoHelper is stored as "", so the field stays non-null.
            location = ProtoHelper.unMarshallShortString(into) ?: ""
            age = ProtoHelper.unMarshallShortString(into) ?: ""
            height = ProtoHelper.unMarshallShortString(into) ?: ""
            minEducation = into.short
            minIncome = into.short
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String {
        return "UserMarryRequiredInfo(location='$location', age='$age', height='$height', minEducation=$minEducation, minIncome=$minIncome)"
    }
}
