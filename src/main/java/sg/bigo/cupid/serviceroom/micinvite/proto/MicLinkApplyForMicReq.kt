package sg.bigo.cupid.serviceroom.micinvite.proto

import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * A voice room's member asks for a mic seat; the server answers with
 * [PCS_CupidSpeechRoomApplyForMicAck] (the uri is this build's own, apart from the mic stop's: the helper
 * names none).
 */
class MicLinkApplyForMicReq : IProtocol {
	var seqId: Int = 0
	var uid: Long = 0L
	var roomId: Long = 0L
	var micNum: Short = 0
	var inviteMode: Int = 0

	override fun seq(): Int = seqId

	override fun setSeq(seq: Int) {
		seqId = seq
	}

	override fun uri(): Int = URI

	override fun size(): Int = 4 + 8 + 8 + 2 + 4

	override fun marshall(out: ByteBuffer): ByteBuffer {
		out.putInt(seqId)
		out.putLong(uid)
		out.putLong(roomId)
		out.putShort(micNum)
		out.putInt(inviteMode)
		return out
	}

	override fun unmarshall(inByteBuffer: ByteBuffer) {
		try {
			seqId = inByteBuffer.getInt()
			uid = inByteBuffer.getLong()
			roomId = inByteBuffer.getLong()
			micNum = inByteBuffer.getShort()
			inviteMode = inByteBuffer.getInt()
		} catch (e: BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString(): String =
		"MicLinkApplyForMicReq(seqId=$seqId, uid=$uid, roomId=$roomId, micNum=$micNum, inviteMode=$inviteMode)"

	companion object {
		const val URI = 16785295
	}
}
