package sg.bigo.cupid.servicefriend.protocol.visitor

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Records the sender as a visitor of each of uids (extras "fake_visit" = "1" for a visit the app makes on its own); answered by PCS_AddVisitorRes. */
class PCS_AddVisitorReq : IProtocol {
    var seqId: Int = 0
    var uids: MutableList<Long> = mutableListOf()
    var extras: MutableMap<String, String> = mutableMapOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 4 + ProtoHelper.calcMarshallSize(uids) + ProtoHelper.calcMarshallSize(extras)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoHelper.marshall(out, uids, Long::class.javaObjectType)
        ProtoHelper.marshall(out, extras, String::class.java)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            uids = mutableListOf<Long>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType) }
            extras = mutableMapOf<String, String>().also { ProtoHelper.unMarshall(`in`, it, String::class.java, String::class.java) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_AddVisitorReq(seqId=$seqId, uids=$uids, extras=$extras)"

    companion object {
        const val URI: Int = 1904385
    }
}
