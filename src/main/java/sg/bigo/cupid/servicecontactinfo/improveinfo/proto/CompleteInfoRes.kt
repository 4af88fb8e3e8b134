package sg.bigo.cupid.servicecontactinfo.improveinfo.proto

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData

/** Whether to guide the user to complete their profile; code 0 on success. */
class CompleteInfoRes : IProtocol {
    var seqId: Int = 0
    var code: Int = 0
    /** 1: guide the user */
    var flag: Int = 0
    /** for a like: 1 the like went through, 2 it waits for the avatar */
    var status: Int = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    override fun size(): Int = 16

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(code)
        out.putInt(flag)
        out.putInt(status)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            code = `in`.int
            flag = `in`.int
            status = `in`.int
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "CompleteInfoRes(seqId=$seqId, code=$code, flag=$flag, status=$status)"

    companion object {
        const val URI: Int = 1947649
    }
}
