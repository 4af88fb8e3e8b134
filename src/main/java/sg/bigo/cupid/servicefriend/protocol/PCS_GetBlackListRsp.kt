package sg.bigo.cupid.servicefriend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** A page of the asker's black list: resCode 0 when served, flag 1 on the last page. */
class PCS_GetBlackListRsp : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var flag: Int = 0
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
        out.putInt(flag)
        ProtoHelper.marshall(out, uids, Long::class.javaObjectType)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            flag = `in`.int
            uids = mutableListOf<Long>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetBlackListRsp(seqId=$seqId, resCode=$resCode, flag=$flag, uids=$uids)"

    companion object {
        const val URI: Int = 1902593
    }
}
