package sg.bigo.cupid.servicefriend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks whether peerUid is the sender's friend; answered by PCS_CheckIsBuddyRsp. */
class PCS_CheckIsBuddyReq : IProtocol {
    var seqId: Int = 0
    var peerUid: Long = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 12

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(peerUid)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            peerUid = `in`.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_CheckIsBuddyReq(seqId=$seqId, peerUid=$peerUid)"

    companion object {
        const val URI: Int = 1901825
    }
}
