/*
 * Encodes and decodes the answer to a mic apply as a fixed packet: seqId, the applicant's uid, the
 * room and one result byte, in that order on both sides.
 */
package sg.bigo.cupid.serviceroom.micinvite.proto

import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer

/**
 * The answer to [MicLinkApplyForMicReq] (and the owner's side's receipt of an apply): the applicant,
 * the room and the result code.
 */
class PCS_CupidSpeechRoomApplyForMicAck : IProtocol {
	var seqId: Int = 0
	var uid: Long = 0L
	var roomId: Long = 0L
	var resCode: Byte = 0

	override fun seq(): Int = seqId

	override fun setSeq(seq: Int) {
		seqId = seq
	}

	override fun uri(): Int = URI

	/**
	 * 4 + 8 + 8 + 1 = 21 bytes; this sum has to change together with marshall and unmarshall if a
	 * field is added.
	 */
	override fun size(): Int = 4 + 8 + 8 + 1

	override fun marshall(out: ByteBuffer): ByteBuffer {
		out.putInt(seqId)
		out.putLong(uid)
		out.putLong(roomId)
		out.put(resCode)
		return out
	}

	/**
	 * Reads in the order marshall writes; a packet shorter than 21 bytes ends in
	 * InvalidProtocolData rather than a buffer exception.
	 */
	override fun unmarshall(inByteBuffer: ByteBuffer) {
		try {
			seqId = inByteBuffer.getInt()
			uid = inByteBuffer.getLong()
			roomId = inByteBuffer.getLong()
			resCode = inByteBuffer.get()
		} catch (e: BufferUnderflowException) {
			throw InvalidProtocolData(e)
		}
	}

	override fun toString(): String =
		"PCS_CupidSpeechRoomApplyForMicAck(seqId=$seqId, uid=$uid, roomId=$roomId, resCode=$resCode)"

	companion object {
		const val URI = 16784783
	}
}
