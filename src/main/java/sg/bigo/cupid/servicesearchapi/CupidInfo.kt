/*
 * Holds one search result entry, marshalled inside PCS_SearchCupidRes's list as an eight-byte uid
 * followed by the name and avatar strings.
 */
package sg.bigo.cupid.servicesearchapi

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable
import sg.bigo.svcapi.proto.ProtoHelper

/** A user a search found: their uid, name and avatar. */
class CupidInfo : Marshallable {
    var uid: Long = 0
    var name: String = ""
    var avatar: String = ""

    /**
     * Counts 8 bytes for uid plus each string's marshalled size.
     */
    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(name) + ProtoHelper.calcMarshallSize(avatar)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(uid)
        ProtoHelper.marshall(out, name)
        ProtoHelper.marshall(out, avatar)
        return out
    }

    /**
     * Reads uid, name and avatar in the order marshall writes them; an underflow becomes
     * InvalidProtocolData.
     */
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            uid = `in`.long
            name = ProtoHelper.unMarshallShortString(`in`)
            avatar = ProtoHelper.unMarshallShortString(`in`)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    /**
     * The avatar is left out of the text.
     */
    override fun toString(): String = "CupidInfo(uid=$uid, name=$name)"
}
