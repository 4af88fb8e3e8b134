/*
 * Encodes and decodes the new-user reply: seqId, resCode, then a uid-to-int map that ProtoHelper
 * writes and sizes. The values stay plain ints, 1 or 0 per the class comment, and nothing here
 * turns them into booleans or checks them.
 */
package sg.bigo.cupid.servicecontactinfo.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** For each asked user the server knows, 1 for a new user, else 0. */
class PCS_GetNewUserFlagAck : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var newUserFlags: MutableMap<Long, Int> = mutableMapOf()

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 8 + ProtoHelper.calcMarshallSize(newUserFlags)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        // Only the value class is passed on write; on read both key and value classes are given,
        // each boxed through javaObjectType because map entries hold objects.
        ProtoHelper.marshall(out, newUserFlags, Int::class.javaObjectType)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            newUserFlags = mutableMapOf<Long, Int>().also { ProtoHelper.unMarshall(`in`, it, Long::class.javaObjectType, Int::class.javaObjectType) }
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PCS_GetNewUserFlagAck(seqId=$seqId, resCode=$resCode, newUserFlags=$newUserFlags)"

    companion object {
        const val URI: Int = 1909505
    }
}
