package sg.bigo.cupid.servicematchmakerfollow.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** The follow relation with each asked user (EFollowRelation's values), by uid. */
class PCS_CheckFollowFansRelationRsp : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var relations: MutableMap<Long, Int> = mutableMapOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(relations)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, relations, Int::class.javaObjectType)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            relations = mutableMapOf<Long, Int>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType, Int::class.javaObjectType) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_CheckFollowFansRelationRsp(seqId=$seqId, resCode=$resCode, relations=$relations)"

    companion object {
        const val URI: Int = 1911041
    }
}
