package sg.bigo.cupid.servicefriend.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Whether the asked peer is a friend: isBuddy 1 for a friend. */
class PCS_CheckIsBuddyRsp : IProtocol {
    var seqId: Int = 0
    var isBuddy: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(isBuddy)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            isBuddy = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_CheckIsBuddyRsp(seqId=$seqId, isBuddy=$isBuddy)"

    companion object {
        const val URI: Int = 1902081
    }
}
