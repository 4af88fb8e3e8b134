package sg.bigo.cupid.serviceroom.micinvite.proto

import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * Told to a voice room's owner (the inviter) when a member applies for a mic seat: the apply's
 * seqId, the room, the applicant (micUid), the owner (invitorUid) and the seat. The owner's side
 * answers it with [PCS_CupidSpeechRoomApplyForMicAck] and invites the applicant (the uri is this
 * build's own: its callers name none).
 */
class SessionInfo : IProtocol {
	var seqId: Int = 0
	var roomId: Long = 0L
	var micUid: Long = 0L
	var invitorUid: Long = 0L
	var micNum: Short = 0

	override fun seq(): Int = seqId

	override fun setSeq(seq: Int) {
		seqId = seq
	}

	override fun uri(): Int = URI

	override fun size(): Int = 4 + 8 + 8 + 8 + 2

	override fun marshall(out: ByteBuffer): ByteBuffer {
		out.putInt(seqId)
		out.putLong(roomId)
		out.putLong(micUid)
		out.putLong(invitorUid)
		out.putShort(micNum)
		return out
	}

	override fun unmarshall(inByteBuffer: ByteBuffer) {
		try {
			seqId = inByteBuffer.getInt()
			roomId = inByteBuffer.getLong()
			micUid = inByteBuffer.getLong()
			invitorUid = inByteBuffer.getLong()
			micNum = inByteBuffer.getShort()
		} catch (e: BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString(): String =
		"SessionInfo(seqId=$seqId, roomId=$roomId, micUid=$micUid, invitorUid=$invitorUid, micNum=$micNum)"

	companion object {
		const val URI = 16785039
	}
}
