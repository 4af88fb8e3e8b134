/*
 * Reads and writes the latest-visitors reply as a flat binary record: three ints, seqId, resCode
 * and count, then the visitor list, whose entries are VisitorInfo records. marshall and unmarshall
 * walk the fields in the same order, and a buffer that runs out partway surfaces as
 * InvalidProtocolData rather than a BufferUnderflowException.
 */
package sg.bigo.cupid.servicefriend.protocol.visitor

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper
import sg.bigo.cupid.servicefriend.visitor.VisitorInfo

/** A page of the asker's latest visitors, newest first, and how many visitors there are in all. */
class PCS_GetLatestVistorsRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    /**
     * count travels as its own int and is not worked out from visitors, so it can differ from the
     * list's size.
     */
    var count: Int = 0
    var visitors: MutableList<VisitorInfo> = mutableListOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * Three 4-byte ints make the fixed 12; the rest is what ProtoHelper counts for the visitor
     * list.
     */
    override fun size(): Int = 12 + ProtoHelper.calcMarshallSize(visitors)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putInt(count)
        ProtoHelper.marshall(out, visitors, VisitorInfo::class.java)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            count = `in`.int
            // A fresh list is filled on each decode, so a list taken from an earlier decode is
            // left as it was.
            visitors = mutableListOf<VisitorInfo>().also { ProtoHelper.unMarshall(`in`, it, VisitorInfo::class.java) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetLatestVistorsRes(seqId=$seqId, resCode=$resCode, count=$count, visitors=$visitors)"

    companion object {
        const val URI: Int = 1904129
    }
}
