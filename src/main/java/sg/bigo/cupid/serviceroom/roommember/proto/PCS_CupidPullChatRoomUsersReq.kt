/*
 * Holds the fields of a request to pull chat room users and converts them to and from a byte
 * buffer. marshall and unmarshall use the same fixed field order, followed by the others string
 * map. A change to one of them must be mirrored in the other and in size.
 */
package sg.bigo.cupid.serviceroom.roommember.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

class PCS_CupidPullChatRoomUsersReq : IProtocol {
    var seqId: Int = 0
    var lastUserId: Long = 0
    var contribution: Int = 0
    var enterTimestamp: Long = 0
    var number: Int = 0
    var ident: Int = 0
    var lastUserBeanGrade: Int = 0
    var userGrade: Int = 0
    var version: Int = 0
    var others = hashMapOf<String, String>()
    var roomId: Long = 0

    override fun seq(): Int {
        return seqId
    }

    override fun setSeq(seq: Int) {
        this.seqId = seq
    }

    override fun uri(): Int {
        return URI
    }

    override fun size(): Int {
        // The fixed part is seven Ints at 4 bytes and three Longs at 8 bytes, so 28 + 24 = 52,
        // plus the encoded size of others.
        return 52 + ProtoHelper.calcMarshallSize(others)
    }

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(this.seqId)
        out.putLong(this.lastUserId)
        out.putInt(this.contribution)
        out.putLong(this.enterTimestamp)
        out.putInt(this.number)
        out.putInt(this.ident)
        out.putInt(this.lastUserBeanGrade)
        out.putInt(this.userGrade)
        out.putInt(this.version)
        // roomId is written after version, not next to the other Longs; readers depend on this
        // exact position.
        out.putLong(this.roomId)
        ProtoHelper.marshall(out, others, String::class.java)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            this.seqId = `in`.int
            this.lastUserId = `in`.long
            this.contribution = `in`.int
            this.enterTimestamp = `in`.long
            this.number = `in`.int
            this.ident = `in`.int
            this.lastUserBeanGrade = `in`.int
            this.userGrade = `in`.int
            this.version = `in`.int
            this.roomId = `in`.long
            ProtoHelper.unMarshall(`in`, this.others, String::class.java,
                    String::class.java)
        } catch (e: BufferUnderflowException) {
            // A truncated buffer surfaces as InvalidProtocolData rather than a raw buffer
            // exception; fields read before the failure keep their new values.
            throw InvalidProtocolData(e)
        }
    }

    companion object {
        var URI: Int = 16778127
    }
}
