/*
 * Decodes the room data the server sends to members at intervals. The layout is seqId, room id,
 * room type, owner uid, room state, then the owner's name string. It matches the owner-status push
 * field for field, so the same size arithmetic applies. unmarshall reads in marshall's order and
 * maps underflow to InvalidProtocolData.
 */
package sg.bigo.cupid.serviceroom.roominfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/**
 * Sent to a room's members at intervals while the room lives: its type, owner and living state.
 */
class PCS_LivingDataTiming : IProtocol {
    var seqId: Int = 0
    var mInRoomId: Long = 0
    var mRoomType: Int = 0
    var mRoomOwnerUid: Long = 0
    var mRoomState: Int = 0
    var mRoomOwnerName: String = ""

    override fun seq(): Int = seqId
    override fun setSeq(seq: Int) { this.seqId = seq }
    override fun uri(): Int = URI
    /**
     * 24 is mInRoomId 8 + mRoomType 4 + mRoomOwnerUid 8 + mRoomState 4; the leading 4 is seqId,
     * and ProtoHelper sizes the name.
     */
    override fun size(): Int = 4 + 24 + ProtoHelper.calcMarshallSize(mRoomOwnerName)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(mInRoomId)
        out.putInt(mRoomType)
        out.putLong(mRoomOwnerUid)
        // mRoomState is written last among the fixed fields, just before the variable-length name.
        out.putInt(mRoomState)
        ProtoHelper.marshall(out, mRoomOwnerName)
        return out
    }

    @Throws(InvalidProtocolData::class)
    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.getInt()
            mInRoomId = `in`.getLong()
            mRoomType = `in`.getInt()
            mRoomOwnerUid = `in`.getLong()
            mRoomState = `in`.getInt()
            // A null name becomes an empty string, so mRoomOwnerName is never null.
            mRoomOwnerName = ProtoHelper.unMarshallShortString(`in`) ?: ""
        } catch (e: BufferUnderflowException) {
            // Any read past the buffer's end ends as InvalidProtocolData, leaving earlier fields
            // already set.
            throw InvalidProtocolData(e)
        }
    }

    override fun toString() = "PCS_LivingDataTiming(seqId=$seqId, mInRoomId=$mInRoomId, mRoomType=$mRoomType, mRoomOwnerUid=$mRoomOwnerUid, mRoomState=$mRoomState, mRoomOwnerName=$mRoomOwnerName)"

    companion object {
        const val URI = 16846735
    }
}
