/*
 * Holds the user info answer: seqId, resCode, phone and name, written and read in that order, with
 * size summing their bytes.
 */
package sg.bigo.cupid.serviceaccount.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** The account's bound phone (0: none) and name; resCode 200 on success. */
class GetUserInfoRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var phone: Long = 0
    var name: String? = ""

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * 16 is seqId and resCode at 4 bytes each plus phone at 8, and name adds its encoded size.
     */
    override fun size(): Int = 16 + ProtoHelper.calcMarshallSize(name)

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putLong(phone)
        ProtoHelper.marshall(out, name)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            phone = `in`.long
            // name is read last, so a buffer that ends inside it leaves phone updated and name
            // unchanged when InvalidProtocolData is thrown.
            name = ProtoHelper.unMarshallShortString(`in`)
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "GetUserInfoRes(seqId=$seqId, resCode=$resCode, phone=$phone, name=$name)"

    companion object {
        const val URI: Int = 1946113
    }
}
