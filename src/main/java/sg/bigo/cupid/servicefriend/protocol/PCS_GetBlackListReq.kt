package sg.bigo.cupid.servicefriend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for one page of the sender's black list (page index from 1 and page size); answered by PCS_GetBlackListRsp. */
class PCS_GetBlackListReq : IProtocol {
    var seqId: Int = 0
    var index: Short = 0
    var pageSize: Short = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putShort(index)
        out.putShort(pageSize)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            index = `in`.short
            pageSize = `in`.short
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetBlackListReq(seqId=$seqId, index=$index, pageSize=$pageSize)"

    companion object {
        const val URI: Int = 1902337
    }
}
