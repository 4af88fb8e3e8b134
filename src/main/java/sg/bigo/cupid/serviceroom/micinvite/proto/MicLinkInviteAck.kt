/*
 * Carries the receipt for a MicLinkInvite: the invite's fields with a one-byte resCode inserted
 * after micNum. marshall, unmarshall and size walk the fields in one fixed order. A change to one
 * of them must be mirrored in the other two and in whatever reads this frame on the other side.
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
 * [MicLinkInvite] 邀请回执
 */
class MicLinkInviteAck : BaseTransEntity(), IProtocol {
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
		// 4+8+4+8+8+2 bytes up to micNum, 1 for resCode, 8 for ts and 4 for the mode give 47 fixed
		// bytes before inviteAttrs.
		return 4 + 8 + 4 + 8 + 8 + 2 + 1 + 8 + 4 + ProtoHelper.calcMarshallSize(inviteAttrs)
	}

	override fun marshall(out: ByteBuffer): ByteBuffer {
		out.putInt(seqId)
		out.putLong(roomId)
		out.putInt(sessId)
		out.putLong(fromUid)
		out.putLong(targetUid)
		out.putShort(micNum)
		// Writes just the single byte of resCode. Its place between micNum and ts is what sets
		// this layout apart from the invite's.
		out.put(resCode)
		out.putLong(ts)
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
			this.resCode = inByteBuffer.get()
			this.ts = inByteBuffer.getLong()
			this.inviteMode = EMicInviteMode.fromValue(inByteBuffer.getInt())
			ProtoHelper.unMarshall(inByteBuffer, inviteAttrs, String::class.java, String::class.java)
		} catch (e: BufferUnderflowException) {
			// A truncated buffer surfaces as InvalidProtocolData, and the object may already hold
			// the fields read before the failure.
			throw InvalidProtocolData(e)
		}
	}

	override fun toString(): String {
		return "PCS_CupidMicLinkInviteAck" +
				"(seqId=$seqId" +
				", roomId=$roomId" +
				", sessId=$sessId" +
				", fromUid=$fromUid" +
				", targetUid=$targetUid" +
				", micNum=$micNum" +
				", resCode=$resCode" +
				", ts=$ts" +
				", inviteMode=$inviteMode" +
				", inviteAttrs=$inviteAttrs)"
	}

	var resCode: Byte = 0

	companion object {
		/**
		 * Unlike the invite's uriCode, this one is private and is read through getUri() or uri().
		 */
		private var uriCode: Int = 16783247

		fun getUri(): Int {
			return uriCode
		}
	}
}
