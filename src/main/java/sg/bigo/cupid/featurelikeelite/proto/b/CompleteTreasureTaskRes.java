/*
 * Incoming response to the treasure-task completion, decoded from a buffer into public fields:
 * seqId, result code, reward coins, a TreasureInfo and two short strings. Only unmarshall() works,
 * and size() and marshall() throw UnsupportedOperationException, so instances can only be read.
 */
package sg.bigo.cupid.featurelikeelite.proto.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.cupid.featurelikeelite.proto.model.TreasureInfo;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class CompleteTreasureTaskRes implements IProtocol {

    public int seqId;
    public int resCode;

    public int rewardCoin;
    public TreasureInfo treasureInfo;
    public String videoRmbConf;
    public String newUserRmbConf;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        AppMethodBeat.i(45643);
        // The trace marker is closed before the throw, which ends the method's trace on this exit
        // as well.
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45643);
        throw e;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(45644);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45644);
        throw e;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(45645);
        seqId = buffer.getInt();
        this.resCode = buffer.getInt();
        this.rewardCoin = buffer.getInt();
        // A new TreasureInfo is created on every decode and reads itself from the buffer's current
        // position. It must therefore come after rewardCoin and before the two strings.
        this.treasureInfo = new TreasureInfo();
        this.treasureInfo.unmarshall(buffer);
        // Both strings are read with ProtoHelper's short-string decoding, videoRmbConf first and
        // then newUserRmbConf, and this order must match the sender.
        this.videoRmbConf = ProtoHelper.unMarshallShortString(buffer);
        this.newUserRmbConf = ProtoHelper.unMarshallShortString(buffer);
        AppMethodBeat.o(45645);
    }

    @Override
    public int uri() {
        return 1901085;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45646);
        String sb = "PCS_CompleteTreasureTaskRes[" + "seqId : " + seqId +
            ", resCode : " +
            resCode +
            ", rewardCoin : " +
            rewardCoin +
            ", treasureInfo  : " +
            treasureInfo +
            ", videoRmbConf  : " +
            videoRmbConf +
            ", newUserRmbConf  : " +
            newUserRmbConf +
            "]";
        AppMethodBeat.o(45646);
        return sb;
    }
}
