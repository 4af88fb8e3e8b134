/*
 * Encodes and decodes a mic-link stop message as a binary packet. marshall writes seqId, the
 * inherited room, session and user fields, micNum and reason, then the two index strings through
 * ProtoHelper. unmarshall reads them back in the same order. size must match exactly what marshall
 * writes.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.serviceroom.micinvite.base.BaseTransEntity
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

class MicLinkStop : BaseTransEntity(), IProtocol {

    var seqId = 0
    var reason = 0.toByte()
    /**
     * Only unmarshall sets the two index strings, so a newly built instance sends both as the
     * empty string.
     */
    private var videoIndex = ""
    private var audioIndex = ""

    override fun seq() = seqId
    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int {
        return uriCode
    }

    override fun size(): Int {
        // 35 bytes of fixed-size fields, from seqId through reason
        return 35 + ProtoHelper.calcMarshallSize(videoIndex) +
                ProtoHelper.calcMarshallSize(audioIndex)
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(sessId)
        out.putLong(fromUid)
        out.putLong(targetUid)
        out.putShort(micNum)
        out.put(reason)
        ProtoHelper.marshall(out, videoIndex)
        ProtoHelper.marshall(out, audioIndex)
        return out
    }

    /**
     * Fields are read in exactly the order marshall writes them. A buffer that runs short surfaces
     * as InvalidProtocolData, not BufferUnderflowException.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inBuf: ByteBuffer) {
        try {
            seqId = inBuf.int
            roomId = inBuf.long
            sessId = inBuf.int
            fromUid = inBuf.long
            targetUid = inBuf.long
            micNum = inBuf.short
            reason = inBuf.get()
            // A null from ProtoHelper is stored as the empty string so the field stays non-null.
            videoIndex = ProtoHelper.unMarshallShortString(inBuf) ?: ""
            audioIndex = ProtoHelper.unMarshallShortString(inBuf) ?: ""
        } catch (ex: BufferUnderflowException) {
            throw InvalidProtocolData(ex)
        }
    }

    override fun toString(): String {
        return "PCS_CupidMicLinkStop(seqId=$seqId, roomId=$roomId, sessId=$sessId, fromUid=$fromUid, " +
                "targetUid=$targetUid, micNum=$micNum, reason=$reason, videoIndex=$videoIndex, " +
                "audioIndex=$audioIndex)"
    }

    companion object {
        /**
         * This is a mutable value shared by every instance, so changing it changes uri() for all
         * stop messages.
         */
        var uriCode = 16784527
    }
}
