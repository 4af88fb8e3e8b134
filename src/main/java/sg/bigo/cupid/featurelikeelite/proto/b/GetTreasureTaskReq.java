/*
 * Outgoing request for the treasure tasks of the listed types for one device. It is encoded as
 * seqId, then deviceId, then the list of integer types, and decoding throws.
 */
package sg.bigo.cupid.featurelikeelite.proto.b;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetTreasureTaskReq implements IProtocol {

    public int seqId;
    public String deviceId;
    public List<Integer> requestTypes;

    public GetTreasureTaskReq() {
        AppMethodBeat.i(45650);
        // The list starts empty so that size() and marshall() work before any types are added.
        // Callers add the wanted types to this list.
        requestTypes = new ArrayList<>();
        AppMethodBeat.o(45650);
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
        AppMethodBeat.i(45651);
        // The 4 is the seqId int. The string and list sizes come from ProtoHelper, so they follow
        // whatever length prefixes it writes in marshall().
        int size = ProtoHelper.calcMarshallSize(deviceId) + 4
            + ProtoHelper.calcMarshallSize(requestTypes);
        AppMethodBeat.o(45651);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(45652);
        buffer.putInt(seqId);
        ProtoHelper.marshall(buffer, deviceId);
        // Integer.class tells ProtoHelper to write each element as an int, and this must agree
        // with the list size counted in size().
        ProtoHelper.marshall(buffer, requestTypes, Integer.class);
        AppMethodBeat.o(45652);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(45653);
        UnsupportedOperationException e = new UnsupportedOperationException(
            "PCS_GetTreasureTaskReq cannot unMarshall.");
        AppMethodBeat.o(45653);
        throw e;
    }

    @Override
    public int uri() {
        return 1900317;
    }

    @Override
    public String toString() {
        AppMethodBeat.i(45654);
        String sb = "PCS_GetTreasureTaskReq[" + "seqId : " + seqId +
            ", deviceId  : " +
            deviceId +
            ", requestTypes  : " +
            requestTypes +
            "]";
        AppMethodBeat.o(45654);
        return sb;
    }
}
