/*
 * Decodes the wait list: the sequence id, a result byte, the list of waiting uids, and a map from
 * uid to a first-apply byte. ProtoHelper writes, reads and sizes both collections. MicOptImpl
 * keeps the uids' order for its list and counts an entry as first only when its map value is 1; a
 * uid absent from the map counts as not first.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * The users waiting for a mic, first come first, and whether each applies for the first time: 0 on success.
 */
class MicLinkWaitListRes : IProtocol {
    var seqId: Int = 0
    var resCode: Byte = 0
    var uids: MutableList<Long> = ArrayList()
    var firstApply: MutableMap<Long, Byte> = HashMap()

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 5 fixed bytes plus each collection's own marshalled size, so the size grows with the number
     * of waiting users.
     */
    override fun size(): Int = 4 + 1 + ProtoHelper.calcMarshallSize(uids) + ProtoHelper.calcMarshallSize(firstApply)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.put(resCode)
        ProtoHelper.marshall(out, uids, Long::class.java)
        ProtoHelper.marshall(out, firstApply, Byte::class.java)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            resCode = `in`.get()
            ProtoHelper.unMarshall(`in`, uids, Long::class.java)
            // The map is read after the list, in the order marshall writes them.
            ProtoHelper.unMarshall(`in`, firstApply, Long::class.java, Byte::class.java)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "MicLinkWaitListRes(seqId=$seqId, resCode=$resCode, uids=$uids, firstApply=$firstApply)"

    companion object {
        const val URI = 16847759
    }
}
