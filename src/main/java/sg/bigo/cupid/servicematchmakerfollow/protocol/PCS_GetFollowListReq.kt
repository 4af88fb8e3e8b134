package sg.bigo.cupid.servicematchmakerfollow.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for a page of the users the sender follows, newest first, older than timestamp (0: from the newest); clears the sender's red dot when deleteRedDot is 1; answered by PCS_GetFollowListRsp. */
class PCS_GetFollowListReq : IProtocol {
    var seqId: Int = 0
    var timestamp: Long = 0
    var deleteRedDot: Byte = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 13

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(timestamp)
        out.put(deleteRedDot)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            timestamp = `in`.long
            deleteRedDot = `in`.get()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetFollowListReq(seqId=$seqId, timestamp=$timestamp, deleteRedDot=$deleteRedDot)"

    companion object {
        const val URI: Int = 1911297
    }
}
