package sg.bigo.cupid.servicematchmakerfollow.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks how many users the sender follows and how many follow them, and (findRedDot 1) whether a new follower is unseen; answered by PCS_GetFollowFansCountRsp. */
class PCS_GetFollowFansCountReq : IProtocol {
    var seqId: Int = 0
    var findRedDot: Byte = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 5

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.put(findRedDot)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            findRedDot = `in`.get()
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetFollowFansCountReq(seqId=$seqId, findRedDot=$findRedDot)"

    companion object {
        const val URI: Int = 1912321
    }
}
