/*
 * Encodes one visit as a fixed 12-byte record, the uid as an 8-byte long and then the time as a
 * 4-byte int, and decodes it in the same order; it is the element type of the visitor list in
 * PCS_GetLatestVistorsRes.
 */
package sg.bigo.cupid.servicefriend.visitor

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.Marshallable

/** One visit to the user's profile: the visitor and when (seconds). */
class VisitorInfo : Marshallable {
    var uid: Long = 0
    var time: Int = 0

    override fun size(): Int = 12

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(uid)
        out.putInt(time)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            uid = `in`.long
            time = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "VisitorInfo(uid=$uid, time=$time)"
}
