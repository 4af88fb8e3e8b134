/*
 * Holds a pushed balance change: seqId, vmType, balance and transId, in the order both marshall
 * and unmarshall use, with size as their fixed total.
 */
package sg.bigo.cupid.servicecharge.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Pushed when a user's balance of a virtual currency changes: the new balance under a transaction id that grows with each change. */
class PVirtualCurrencyUpdateNotify : IProtocol {
    var seqId: Int = 0
    var vmType: Int = 0
    var balance: Long = 0
    var transId: Long = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    override fun uri(): Int = URI

    /**
     * seqId and vmType at 4 bytes each plus balance and transId at 8 each: 8 + 16 = 24.
     */
    override fun size(): Int = 24

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(vmType)
        out.putLong(balance)
        out.putLong(transId)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            vmType = `in`.int
            balance = `in`.long
            transId = `in`.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PVirtualCurrencyUpdateNotify(seqId=$seqId, vmType=$vmType, balance=$balance, transId=$transId)"

    companion object {
        const val URI: Int = 1906433
    }
}
