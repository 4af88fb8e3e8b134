package sg.bigo.cupid.servicefriend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** A page of the asker's friends: resCode 0 when served, state 1 on the last page. */
class PCS_GetBuddyPageRsp : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var state: Int = 0
    var uids: MutableList<Long> = mutableListOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 12 + ProtoHelper.calcMarshallSize(uids)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putInt(state)
        ProtoHelper.marshall(out, uids, Long::class.javaObjectType)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            state = `in`.int
            uids = mutableListOf<Long>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetBuddyPageRsp(seqId=$seqId, resCode=$resCode, state=$state, uids=$uids)"

    companion object {
        const val URI: Int = 1901569
    }
}
