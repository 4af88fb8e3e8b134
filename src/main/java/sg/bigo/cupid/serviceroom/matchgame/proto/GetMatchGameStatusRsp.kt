/*
 * Response message for a match game's status: the fields read and written by BaseMatchGameInfo,
 * followed by a 4-byte result code. size, marshall and unmarshall must agree on this layout, with
 * the parent's part first and resCode last, or the receiving side would read the code from the
 * wrong offset.
 */
package sg.bigo.cupid.serviceroom.matchgame.proto

import com.tencent.matrix.trace.core.AppMethodBeat
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData

class GetMatchGameStatusRsp : BaseMatchGameInfo() {

    var resCode: Int = 0

    override fun uri(): Int {
        return messageUri
    }

    override fun size(): Int {
        AppMethodBeat.i(42194)
        // The parent's byte count plus 4 for the Int resCode, matching the single putInt in
        // marshall.
        val size = super.size() + 4
        AppMethodBeat.o(42194)
        return size
    }

    override fun marshall(buffer: ByteBuffer): ByteBuffer {
        AppMethodBeat.i(42195)
        // The game's fields as the broadcast has them, then the answer's code.
        super.marshall(buffer)
        buffer.putInt(resCode)
        AppMethodBeat.o(42195)
        return buffer
    }

    override fun unmarshall(buffer: ByteBuffer) {
        try {
            AppMethodBeat.i(42196)
            // Reads in the same order marshall writes.
            super.unmarshall(buffer)
            resCode = buffer.int
            AppMethodBeat.o(42196)
        } catch (e: BufferUnderflowException) {
            AppMethodBeat.o(42196)
            throw InvalidProtocolData(e)
        }
    }

    companion object {
        private var messageUri: Int = 679965
    }
}
