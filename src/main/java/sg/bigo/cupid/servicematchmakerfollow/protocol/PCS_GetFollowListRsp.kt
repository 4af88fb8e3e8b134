/*
 * Reads and writes a follow list page in the order seqId, resCode, uidList, timestamp; the list's
 * bytes are left to ProtoHelper, so size adds its count to the 16 fixed bytes.
 */
package sg.bigo.cupid.servicematchmakerfollow.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** A page of the users the asker follows and the timestamp the next page starts before. */
class PCS_GetFollowListRsp : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var uidList: List<Long> = listOf()
    var timestamp: Long = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 16 = seqId 4 + resCode 4 + timestamp 8.
     */
    override fun size(): Int = 16 + ProtoHelper.calcMarshallSize(uidList)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        ProtoHelper.marshall(out, uidList, Long::class.javaObjectType)
        out.putLong(timestamp)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            // A fresh list is filled and only then assigned, so if reading fails midway uidList
            // keeps its old value.
            uidList = mutableListOf<Long>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType) }
            // timestamp comes after the list, so it is read only once the whole list has been
            // consumed.
            timestamp = `in`.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetFollowListRsp(seqId=$seqId, resCode=$resCode, uidList=$uidList, timestamp=$timestamp)"

    companion object {
        const val URI: Int = 1911553
    }
}
