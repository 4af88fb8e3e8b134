package sg.bigo.cupid.serviceroom.matchgame.proto

import com.tencent.matrix.trace.core.AppMethodBeat
import java.nio.BufferUnderflowException
import java.nio.ByteBuffer
import sg.bigo.svcapi.proto.InvalidProtocolData
import sg.bigo.svcapi.proto.ProtoHelper

class GetMatchGameStatusRsp : BaseMatchGameInfo() {

    var resCode: Int = 0

    override fun uri(): Int {
        return messageUri
    }

    override fun size(): Int {
        AppMethodBeat.i(42194)
        // Adds 4 bytes for resCode, the one Int field declared here rather than in the base class.
        val size = super.size() + 4
        AppMethodBeat.o(42194)
        return size
    }

    override fun marshall(buffer: ByteBuffer): ByteBuffer {
        AppMethodBeat.i(42195)
        // The field order is the wire layout and must match unmarshall exactly; resCode sits
        // second, between appId and roomId.
        with(buffer) {
            putInt(appId)
            putInt(resCode)
            putLong(roomId)
            putLong(matchId)
            putShort(gameState.gameState)
            putLong(startTime)
            putLong(endTime)
            putInt(score)
            putInt(round)
            putInt(tryCount)
            putInt(rank)
            putInt(winCount)
            putInt(loseCount)
            ProtoHelper.marshall(buffer, nickName)
            ProtoHelper.marshall(buffer, avatarUrl)
            putInt(status)
            putInt(flag)
            putInt(reserved)
        }
        AppMethodBeat.o(42195)
        return buffer
    }

    override fun unmarshall(buffer: ByteBuffer) {
        try {
            AppMethodBeat.i(42196)
            with(buffer) {
                appId = int
                resCode = int
                roomId = long
                matchId = long
                gameState = EMatchGameState.fromValue(short)
                startTime = long
                endTime = long
                score = int
                round = int
                tryCount = int
                rank = int
                winCount = int
                loseCount = int
                // Absent strings are read as empty, so these fields stay non-null.
                nickName = ProtoHelper.unMarshallShortString(buffer) ?: ""
                avatarUrl = ProtoHelper.unMarshallShortString(buffer) ?: ""
                status = int
                flag = int
                reserved = int
            }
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
