/*
 * Encodes and decodes the acknowledgement of a mic-link stop. It uses MicLinkStop's layout, except
 * that micNum is left out and resCode takes the place of reason. marshall, unmarshall and the
 * constant in size must be changed together whenever a field is added or moved.
 */
package sg.bigo.cupid.serviceroom.micopt.miclink

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.cupid.serviceroom.micinvite.base.BaseTransEntity
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

class MicLinkStopAck : BaseTransEntity(), IProtocol {

    var seqId = 0
    var resCode = 0.toByte()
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
        // 33 bytes of fixed-size fields, from seqId through resCode
        return 33 + ProtoHelper.calcMarshallSize(videoIndex) +
                ProtoHelper.calcMarshallSize(audioIndex)
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putLong(roomId)
        out.putInt(sessId)
        out.putLong(fromUid)
        out.putLong(targetUid)
        // The one-byte result code comes straight after targetUid. With no two-byte micNum here,
        // the fixed part is 35 − 2 = 33 bytes.
        out.put(resCode)
        ProtoHelper.marshall(out, videoIndex)
        ProtoHelper.marshall(out, audioIndex)
        return out
    }

    /**
     * Reads mirror marshall's order. Running past the end of the buffer is rethrown as
     * InvalidProtocolData.
     */
    @Throws(InvalidProtocolData::class)
    override fun unmarshall(inBuf: ByteBuffer) {
        try {
            seqId = inBuf.int
            roomId = inBuf.long
            sessId = inBuf.int
            fromUid = inBuf.long
            targetUid = inBuf.long
            resCode = inBuf.get()
            // A null string decodes to "", so toString and a later marshall never see null.
            videoIndex = ProtoHelper.unMarshallShortString(inBuf) ?: ""
            audioIndex = ProtoHelper.unMarshallShortString(inBuf) ?: ""
        } catch (ex: BufferUnderflowException) {
            throw InvalidProtocolData(ex)
        }
    }

    override fun toString(): String {
        return "PCS_CupidMicLinkStopAck(seqId=$seqId, roomId=$roomId, sessId=$sessId, fromUid=$fromUid, " +
                "targetUid=$targetUid, resCode=$resCode, videoIndex=$videoIndex, audioIndex=$audioIndex)"
    }

    companion object {
        /**
         * This is a mutable value shared by all acknowledgements, and uri() reads it on every
         * call.
         */
        var uriCode = 16784783
    }
}
