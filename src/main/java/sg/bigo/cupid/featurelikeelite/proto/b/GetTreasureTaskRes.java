/*
 * Incoming response that maps integer keys to TreasureInfo entries. The entries are decoded after
 * a seqId and a result code. The encoding methods throw, so instances can only be read.
 */
package sg.bigo.cupid.featurelikeelite.proto.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.cupid.featurelikeelite.proto.model.TreasureInfo;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetTreasureTaskRes implements IProtocol {

    public int seqId;
    public int resCode;
    public Map<Integer, TreasureInfo> treasureTasks;

    public GetTreasureTaskRes() {
        AppMethodBeat.i(45655);
        // The map must exist before unmarshall(), because the map passed to ProtoHelper there is
        // this field itself. Readers also get an empty map instead of null.
        this.treasureTasks = new HashMap<>();
        AppMethodBeat.o(45655);
    }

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
        AppMethodBeat.i(45656);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45656);
        throw e;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(45657);
        UnsupportedOperationException e = new UnsupportedOperationException();
        AppMethodBeat.o(45657);
        throw e;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(45658);
        // The 8-byte header, seqId then resCode, precedes the map on the wire.
        seqId = buffer.getInt();
        resCode = buffer.getInt();
        // Integer.class and TreasureInfo.class tell ProtoHelper how to read each key and each
        // value of the map.
        ProtoHelper.unMarshall(buffer, treasureTasks, Integer.class,
            TreasureInfo.class);
        AppMethodBeat.o(45658);
    }

    @Override
    public int uri() {
        return 1900573;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45659);
        String sb = "PCS_GetTreasureTaskRes[" + "seqId : " + seqId +
            ", resCode  : " +
            resCode +
            ", treasureTasks  : " +
            treasureTasks +
            "]";
        AppMethodBeat.o(45659);
        return sb;
    }
}
