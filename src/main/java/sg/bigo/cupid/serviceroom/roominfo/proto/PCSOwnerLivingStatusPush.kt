/*
 * Decodes the server's push that a room owner's living state changed. The layout is seqId, the
 * room id, room type, owner uid and room state, then the owner's name as a string. unmarshall
 * reads the fields in the same order marshall writes them, and any shortfall is turned into
 * InvalidProtocolData.
 */
package sg.bigo.cupid.serviceroom.roominfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Told to a room: its owner's living state changed.
 */
class PCSOwnerLivingStatusPush : IProtocol {
    var seqId: Int = 0
    var mInRoomId: Long = 0
    var mRoomType: Int = 0
    var mOwnerUid: Long = 0
    var mRoomState: Int = 0
    var mOwnerName: String = ""

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 24 is mInRoomId 8 + mRoomType 4 + mOwnerUid 8 + mRoomState 4; the leading 4 is seqId, and
     * the name's length comes from ProtoHelper.
     */
    override fun size(): Int = 4 + 24 + ProtoHelper.calcMarshallSize(mOwnerName)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(mInRoomId)
        out.putInt(mRoomType)
        out.putLong(mOwnerUid)
        out.putInt(mRoomState)
        ProtoHelper.marshall(out, mOwnerName)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            mInRoomId = `in`.getLong()
            mRoomType = `in`.getInt()
            mOwnerUid = `in`.getLong()
            mRoomState = `in`.getInt()
            // A null name from ProtoHelper becomes an empty string, so mOwnerName is never null.
            mOwnerName = ProtoHelper.unMarshallShortString(`in`) ?: ""
        } catch (e: BufferUnderflowException) {
            // A push cut short anywhere in the fixed part or the name is reported as
            // InvalidProtocolData.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCSOwnerLivingStatusPush(seqId=$seqId, mInRoomId=$mInRoomId, mRoomType=$mRoomType, mOwnerUid=$mOwnerUid, mRoomState=$mRoomState, mOwnerName=$mOwnerName)"

    companion object {
        const val URI = 16846479
    }
}
