package sg.bigo.cupid.servicefriend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for the black-list relation between the sender and uid; answered by PCS_CheckIsBlackRsp. */
class PCS_CheckIsBlackReq : IProtocol {
    var seqId: Long = 0
    var uid: Long = 0

    override fun seq(): Int = seqId.toInt()

    override fun setSeq(seq: Int) {
        seqId = seq.toLong() and 0xFFFFFFFFL
    }

    override fun uri(): Int = URI

    override fun size(): Int = 16

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putLong(seqId)
        out.putLong(uid)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.long
            uid = `in`.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_CheckIsBlackReq(seqId=$seqId, uid=$uid)"

    companion object {
        const val URI: Int = 1902849
    }
}
