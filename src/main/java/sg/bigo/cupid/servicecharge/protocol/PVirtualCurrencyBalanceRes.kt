/*
 * Holds a balance answer as seqId, resCode, vmType and balance, in the order both marshall and
 * unmarshall use.
 */
package sg.bigo.cupid.servicecharge.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** A user's balance of the asked virtual currency: resCode 0 with the balance. */
class PVirtualCurrencyBalanceRes : IProtocol {
    var seqId: Int = 0
    var resCode: Int = 0
    var vmType: Int = 0
    var balance: Long = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * Three ints at 4 bytes plus balance at 8: 12 + 8 = 20, the same as the request although the
     * fields differ.
     */
    override fun size(): Int = 20

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(resCode)
        out.putInt(vmType)
        out.putLong(balance)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            resCode = `in`.int
            vmType = `in`.int
            balance = `in`.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PVirtualCurrencyBalanceRes(seqId=$seqId, resCode=$resCode, vmType=$vmType, balance=$balance)"

    companion object {
        const val URI: Int = 1906177
    }
}
