/*
 * Encodes and decodes the reply with users' basic information: seqId, resCode, then a uid-keyed
 * map of UserBaseInfo that ProtoHelper sizes, writes and reads. Each decode assigns a newly filled
 * map, replacing the previous one.
 */
package sg.bigo.cupid.servicecontactinfo.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper
import sg.bigo.cupid.servicecontactinfoapi.UserBaseInfo

/** The basic information of the asked users the server knows, by uid. */
class PCS_GetUserBaseInfoByUidsAck : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var userBaseInfos: MutableMap<Long, UserBaseInfo> = mutableMapOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 8 bytes for the two ints plus ProtoHelper's size for the map of UserBaseInfo.
     */
    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(userBaseInfos)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        // On write, only the value class is passed along with the map.
        ProtoHelper.marshall(out, userBaseInfos, UserBaseInfo::class.java)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            // Keys are given as the boxed java.lang.Long and values as UserBaseInfo, the map's
            // declared types.
            userBaseInfos = mutableMapOf<Long, UserBaseInfo>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType, UserBaseInfo::class.java) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetUserBaseInfoByUidsAck(seqId=$seqId, resCode=$resCode, userBaseInfos=$userBaseInfos)"

    companion object {
        const val URI: Int = 1908481
    }
}
