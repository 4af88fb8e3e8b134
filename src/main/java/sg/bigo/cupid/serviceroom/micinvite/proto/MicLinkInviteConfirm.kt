/*
 * Encodes the step that confirms a mic-link invite, adding media details to the shared invite
 * fields: video and audio index strings, a one-byte ssrcId and an optional join token. Fields are
 * written and read back in one fixed order, and size mirrors that order field by field, so all
 * three must be edited together. A short buffer during reading ends as InvalidProtocolData.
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
 * 确认邀请
 */
class MicLinkInviteConfirm : BaseTransEntity(), IProtocol {
	var seqId: Int = 0
	/**
	 * Nullable. unmarshall replaces it with whatever ProtoHelper.unMarshallByteArray returns.
	 */
	var joinLivingToken: ByteArray? = null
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
		// 34 fixed bytes for seqId through micNum, 1 for ssrcId and 4 for the mode make 39. The
		// two strings, the token and the attributes add whatever ProtoHelper computes for them.
		return (4 + 8 + 4 + 8 + 8 + 2
				+ ProtoHelper.calcMarshallSize(videoIndex)
				+ ProtoHelper.calcMarshallSize(audioIndex)
				+ 1 + 4
				+ ProtoHelper.calcMarshallSize(joinLivingToken)
				+ ProtoHelper.calcMarshallSize(inviteAttrs))
	}

	override fun marshall(out: ByteBuffer): ByteBuffer {
		out.putInt(seqId)
		out.putLong(roomId)
		out.putInt(sessId)
		out.putLong(fromUid)
		out.putLong(targetUid)
		out.putShort(micNum)
		ProtoHelper.marshall(out, videoIndex)
		ProtoHelper.marshall(out, audioIndex)
		out.put(ssrcId)
		out.putInt(inviteMode.inviteMode)
		ProtoHelper.marshall(out, joinLivingToken)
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
			// A null result is stored as an empty string, which keeps videoIndex and audioIndex
			// non-null.
			this.videoIndex = ProtoHelper.unMarshallShortString(inByteBuffer) ?: ""
			this.audioIndex = ProtoHelper.unMarshallShortString(inByteBuffer) ?: ""
			this.ssrcId = inByteBuffer.get()
			this.inviteMode = EMicInviteMode.fromValue(inByteBuffer.getInt())
			this.joinLivingToken = ProtoHelper.unMarshallByteArray(inByteBuffer)
			ProtoHelper.unMarshall(inByteBuffer, inviteAttrs, String::class.java, String::class.java)
		} catch (e: BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString(): String {
		return "PCS_CupidMicLinkInviteConfirm" +
				"(seqId=$seqId" +
				", roomId=$roomId" +
				", sessId=$sessId" +
				", fromUid=$fromUid" +
				", targetUid=$targetUid" +
				", micNum=$micNum" +
				", videoIndex=$videoIndex" +
				", audioIndex=$audioIndex" +
				", ssrcId=$ssrcId" +
				", inviteMode=$inviteMode" +
				", joinLivingToken=$joinLivingToken" +
				", inviteAttrs=$inviteAttrs)"
	}

	var videoIndex: String = ""
	var audioIndex: String = ""
	/**
	 * One byte on the wire, written after audioIndex and before the mode.
	 */
	var ssrcId: Byte = 0

	companion object {
		var uriCode: Int = 16783503
	}
}
