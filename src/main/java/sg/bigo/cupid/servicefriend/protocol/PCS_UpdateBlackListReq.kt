package sg.bigo.cupid.servicefriend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Moves uid into (op OP_ADD) or out of (op OP_REMOVE) the sender's black list; answered by PCS_UpdateBlackListRsp. */
class PCS_UpdateBlackListReq : IProtocol {
    var seqId: Int = 0
    var uid: Long = 0
    var op: Byte = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 13

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(uid)
        out.put(op)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            uid = `in`.long
            op = `in`.get()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_UpdateBlackListReq(seqId=$seqId, uid=$uid, op=$op)"

    object Op {
        const val OP_ADD: Byte = 1
        const val OP_REMOVE: Byte = 2
    }

    companion object {
        const val URI: Int = 1903361
    }
}
