/*
 * Builds and parses the request for the user's switch states: a seq id, an app id, then the list
 * of switch types, in that order. marshall and unmarshall walk the fields in the same order, and
 * size() counts the same bytes, so a field added to one of them has to go into all three.
 */
package sg.bigo.cupid.servicesetting.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Asks the server for the user's do-not-disturb switches of the listed types.
 */
public final class GetUserSwitchReq implements IProtocol {
    public static final int URI = 1107997;

    public int seqId;
    public int appId;
    public List<Integer> switchTypes = new ArrayList<>();

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // Two 4-byte ints, then the bytes ProtoHelper counts for the list.
        return 4 + 4 + ProtoHelper.calcMarshallSize(switchTypes);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(appId);
        ProtoHelper.marshall(out, switchTypes, Integer.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            appId = in.getInt();
            // Reads the list into this object's own switchTypes.
            ProtoHelper.unMarshall(in, switchTypes, Integer.class);
        } catch (BufferUnderflowException e) {
            // Running out of bytes partway through a message is reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "GetUserSwitchReq{seqId=" + seqId + ", appId=" + appId + ", switchTypes=" + switchTypes + "}";
    }
}
