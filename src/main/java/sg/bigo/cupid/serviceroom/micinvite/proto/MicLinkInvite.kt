/*
 * Encodes and parses the invite that asks another user into the mic-link room as one binary frame
 * with a fixed field order. marshall writes seqId, then the inherited room, session, user, mic,
 * timestamp and mode fields, then the attribute map. unmarshall reads them back in that same
 * order, and size adds up the same widths, so all three must change together.
 */
package sg.bigo.cupid.serviceroom.micinvite.proto

import sg.bigo.cupid.serviceroom.micinvite.base.BaseTransEntity
import sg.bigo.cupid.serviceroomapi.micinvite.EMicInviteMode
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * 邀请对方进入连麦房
 */
class MicLinkInvite : BaseTransEntity(), IProtocol {
	var seqId: Int = 0
	override fun seq(): Int {
		return seqId
	}

	override fun setSeq(seq: Int) {
		this.seqId = seq
	}

	override fun uri(): Int {
		return uriCode
	}

	override fun size(): Int {
		// 4+8+4+8+8+2+8+4 = 46 fixed bytes for seqId, roomId, sessId, fromUid, targetUid, micNum,
		// ts and the mode, plus what ProtoHelper computes for inviteAttrs.
		return 4 + 8 + 4 + 8 + 8 + 2 + 8 + 4 + ProtoHelper.calcMarshallSize(inviteAttrs)
	}

	override fun marshall(out: ByteBuffer): ByteBuffer {
		out.putInt(seqId)
		out.putLong(roomId)
		out.putInt(sessId)
		out.putLong(fromUid)
		out.putLong(targetUid)
		out.putShort(micNum)
		out.putLong(ts)
		// The enum goes on the wire as its inviteMode int, and EMicInviteMode.fromValue turns it
		// back when reading.
		out.putInt(inviteMode.inviteMode)
		ProtoHelper.marshall(out, inviteAttrs, String::class.java)
		return out
	}

	override fun unmarshall(inByteBuffer: ByteBuffer) {
		try {
			this.seqId = inByteBuffer.getInt()
			this.roomId = inByteBuffer.getLong()
			this.sessId = inByteBuffer.getInt()
			this.fromUid = inByteBuffer.getLong()
			this.targetUid = inByteBuffer.getLong()
			this.micNum = inByteBuffer.getShort()
			this.ts = inByteBuffer.getLong()
			this.inviteMode = EMicInviteMode.fromValue(inByteBuffer.getInt())
			// Entries are read into the existing inviteAttrs, with String as both key and value
			// class.
			ProtoHelper.unMarshall(inByteBuffer, inviteAttrs, String::class.java, String::class.java)
		} catch (e: BufferUnderflowException) {
			// Only an underflow becomes InvalidProtocolData, and fields read before it keep their
			// new values.
			throw InvalidProtocolData(e)
		}
	}

	override fun toString(): String {
		return "PCS_CupidMicLinkInvite" +
				"(seqId=$seqId" +
				", roomId=$roomId" +
				", sessId=$sessId" +
				", fromUid=$fromUid" +
				", targetUid=$targetUid" +
				", micNum=$micNum" +
				", ts=$ts" +
				", inviteMode=$inviteMode" +
				", inviteAttrs=$inviteAttrs)"
	}

	companion object {
		/**
		 * Kept in the companion, so uri() returns this one shared, reassignable value for every
		 * instance.
		 */
		var uriCode: Int = 16782991
	}
}
