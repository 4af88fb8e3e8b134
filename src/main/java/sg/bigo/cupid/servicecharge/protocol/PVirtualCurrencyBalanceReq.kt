/*
 * Lays out a balance request as four fixed-size fields, seqId, vmType, appId and uid, in the order
 * both marshall and unmarshall use.
 */
package sg.bigo.cupid.servicecharge.protocol

import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.IProtocol
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

/** Asks for a user's balance of one virtual currency (vmType 17: roses) in an app; answered by PVirtualCurrencyBalanceRes. */
class PVirtualCurrencyBalanceReq : IProtocol {
    var seqId: Int = 0
    var vmType: Int = 0
    var appId: Int = 0
    var uid: Long = 0

    override fun seq(): Int = seqId

    override fun setSeq(seq: Int) {
        seqId = seq
    }

    /**
     * Returns the message type constant; PVirtualCurrencyBalanceRes has its own.
     */
    override fun uri(): Int = URI

    /**
     * Three ints at 4 bytes plus uid at 8: 12 + 8 = 20.
     */
    override fun size(): Int = 20

    override fun marshall(out: ByteBuffer): ByteBuffer {
        out.putInt(seqId)
        out.putInt(vmType)
        out.putInt(appId)
        out.putLong(uid)
        return out
    }

    override fun unmarshall(`in`: ByteBuffer) {
        try {
            seqId = `in`.int
            vmType = `in`.int
            appId = `in`.int
            uid = `in`.long
        } catch (e: BufferUnderflowException) {
            throw InvalidProtocolData(e)
        }
    }

    override fun toString(): String = "PVirtualCurrencyBalanceReq(seqId=$seqId, vmType=$vmType, appId=$appId, uid=$uid)"

    companion object {
        const val URI: Int = 1905921
    }
}
