/*
 * Encodes a lookup of which rooms several users are in. The layout is seqId, the uid list as
 * longs, then resType and reqType. Because the two trailing ints sit after the variable-length
 * list, decoding must follow exactly this order, or they would be read from list bytes.
 */
package sg.bigo.cupid.serviceroom.roominfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Asks which rooms some users are in.
 */
class GetUserInRoomStatusReq : IProtocol {
    var seqId: Int = 0
    var uids: List<Long> = ArrayList()
    var resType: Int = 0
    var reqType: Int = 0

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * The trailing 8 covers resType and reqType, written after the list though counted last here.
     */
    override fun size(): Int = 4 + ProtoHelper.calcMarshallSize(uids) + 8

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        ProtoHelper.marshall(out, uids, Long::class.java)
        out.putInt(resType)
        out.putInt(reqType)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            // A fresh list is filled on each decode, replacing whatever list uids held before.
            uids = ArrayList<Long>().also { ProtoHelper.unMarshall(`in`, it, Long::class.java) }
            resType = `in`.getInt()
            reqType = `in`.getInt()
        } catch (e: BufferUnderflowException) {
            // Running short of bytes in the list or the trailing ints ends as InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "GetUserInRoomStatusReq(seqId=$seqId, uids=$uids, resType=$resType, reqType=$reqType)"

    companion object {
        const val URI = 16845967
    }
}
