package sg.bigo.cupid.servicefriend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** The black-list relation between the asker and the asked uid: 0 none, 1 and 2 kept for other relations, 3 the asker blocked the uid, 4 the uid blocked the asker. */
class PCS_CheckIsBlackRsp : IProtocol {
    var seqId: Long = 0
    var relation: Byte = 0

    override fun seq(): Int = seqId.toInt()

    override fun setSeq(seq: Int) {
        seqId = seq.toLong() and 0xFFFFFFFFL
    }

    override fun uri(): Int = URI

    override fun size(): Int = 9

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(seqId)
        out.put(relation)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.long
            relation = `in`.get()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_CheckIsBlackRsp(seqId=$seqId, relation=$relation)"

    companion object {
        const val URI: Int = 1903105
    }
}
