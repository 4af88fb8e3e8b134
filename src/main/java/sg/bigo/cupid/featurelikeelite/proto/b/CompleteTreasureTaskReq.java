/*
 * Outgoing request packet that reports a completed treasure task, carrying a task type, its start
 * time, a device id and a GoldContext. Callers fill the public fields, then size() and marshall()
 * lay them out in one fixed order: seqId, type, taskBeginTime, deviceId, goldContext. unmarshall()
 * always throws, so instances can only be encoded.
 */
package sg.bigo.cupid.featurelikeelite.proto.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class CompleteTreasureTaskReq implements IProtocol {

    public int seqId;
    public int type;
    public long taskBeginTime;

    public String deviceId;
    public GoldContext goldContext;

    public CompleteTreasureTaskReq() {
        AppMethodBeat.i(45638);
        // goldContext is created here so that size() and marshall() can call into it even when the
        // caller never sets it.
        goldContext = new GoldContext();
        AppMethodBeat.o(45638);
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
        AppMethodBeat.i(45639);
        // 16 covers the fixed fields: 4 bytes for seqId, 4 for type and 8 for taskBeginTime. The
        // string and GoldContext sizes come from their own calculations.
        int size = 16 + ProtoHelper.calcMarshallSize(deviceId) +
            goldContext.size();
        AppMethodBeat.o(45639);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(45640);
        buffer.putInt(seqId);
        buffer.putInt(this.type);
        buffer.putLong(this.taskBeginTime);
        // The writes must stay in the same order as the sizes in size() and the receiver's layout,
        // because moving one shifts every later field.
        ProtoHelper.marshall(buffer, deviceId);
        this.goldContext.marshall(buffer);
        AppMethodBeat.o(45640);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(45641);
        UnsupportedOperationException e = new UnsupportedOperationException(
            "PCS_CompleteTreasureTaskReq cannot unMarshall.");
        AppMethodBeat.o(45641);
        throw e;
    }

    @Override
    public int uri() {
        return 1900829;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45642);
        String sb = "PCS_CompleteTreasureTaskReq[" + "seqId : " + seqId +
            ", type  : " +
            type +
            ", taskBeginTime  : " +
            taskBeginTime +
            ", deviceId  : " +
            deviceId +
            ", goldContext : " +
            goldContext +
            "]";
        AppMethodBeat.o(45642);
        return sb;
    }
}
