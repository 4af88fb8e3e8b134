package sg.bigo.cupid.servicefriend.protocol.visitor

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for a page of the sender's latest visitors, marking them read when isSetRead is 1; answered by PCS_GetLatestVistorsRes. */
class PCS_GetLatestVistorsReq : IProtocol {
    var seqId: Int = 0
    var isSetRead: Int = 0
    var pageNbr: Int = 0
    var pageSize: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 16

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(isSetRead)
        out.putInt(pageNbr)
        out.putInt(pageSize)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            isSetRead = `in`.int
            pageNbr = `in`.int
            pageSize = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetLatestVistorsReq(seqId=$seqId, isSetRead=$isSetRead, pageNbr=$pageNbr, pageSize=$pageSize)"

    companion object {
        const val URI: Int = 1903873
    }
}
