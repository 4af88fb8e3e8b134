/*
 * Carries the invited user's answer to an invite as one packet, written and read field by field in
 * one fixed order so both ends agree on the layout. The shared invite fields (room, session, both
 * users, seat, timestamp, mode and attributes) come from BaseTransEntity; this class adds only the
 * sequence id and the result byte.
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
 * 被邀请者对 [MicLinkInvite] 的答复 (accept or reject as resCode); the server answers it with
 * [PCS_CupidMicLinkInviteResAck] and hands it on to the inviter. Laid out as [MicLinkInviteAck].
 */
class MicLinkInviteRes : BaseTransEntity(), IProtocol {
	var seqId: Int = 0
	var resCode: Byte = 0

	override fun seq(): Int = seqId

	override fun setSeq(seq: Int) {
		this.seqId = seq
	}

	override fun uri(): Int = URI

	/**
	 * The fixed part is 47 bytes: seqId 4, roomId 8, sessId 4, fromUid 8, targetUid 8, micNum 2,
	 * resCode 1, ts 8 and mode 4. The attribute map adds its own marshalled size, so the total
	 * grows with its entries.
	 */
	override fun size(): Int = 4 + 8 + 4 + 8 + 8 + 2 + 1 + 8 + 4 + ProtoHelper.calcMarshallSize(inviteAttrs)

	override fun marshall(out: ByteBuffer): ByteBuffer {
		out.putInt(seqId)
		out.putLong(roomId)
		out.putInt(sessId)
		out.putLong(fromUid)
		out.putLong(targetUid)
		out.putShort(micNum)
		out.put(resCode)
		out.putLong(ts)
		out.putInt(inviteMode.inviteMode)
		ProtoHelper.marshall(out, inviteAttrs, String::class.java)
		return out
	}

	/**
	 * Reads in exactly the order marshall writes; a packet that ends early raises
	 * BufferUnderflowException, which is rethrown as InvalidProtocolData.
	 */
	override fun unmarshall(inByteBuffer: ByteBuffer) {
		try {
			seqId = inByteBuffer.getInt()
			roomId = inByteBuffer.getLong()
			sessId = inByteBuffer.getInt()
			fromUid = inByteBuffer.getLong()
			targetUid = inByteBuffer.getLong()
			micNum = inByteBuffer.getShort()
			resCode = inByteBuffer.get()
			ts = inByteBuffer.getLong()
			// The mode travels as its int value and is turned back into the enum here.
			inviteMode = EMicInviteMode.fromValue(inByteBuffer.getInt())
			ProtoHelper.unMarshall(inByteBuffer, inviteAttrs, String::class.java, String::class.java)
		} catch (e: BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString(): String =
		"MicLinkInviteRes(seqId=$seqId, roomId=$roomId, sessId=$sessId, fromUid=$fromUid, targetUid=$targetUid, micNum=$micNum, resCode=$resCode, ts=$ts, inviteMode=$inviteMode, inviteAttrs=$inviteAttrs)"

	companion object {
		const val URI = 16784015
	}
}
