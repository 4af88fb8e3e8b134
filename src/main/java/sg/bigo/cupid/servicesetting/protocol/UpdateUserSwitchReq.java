/*
 * Builds and parses the request that sets one switch: seq id, app id, switch type and status,
 * written and read as four ints in that order. The URI is GetUserSwitchReq's plus 512 (1108509),
 * and its reply sits 256 above that at 1108765.
 */
package sg.bigo.cupid.servicesetting.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Sets one of the user's do-not-disturb switches to a status.
 */
public final class UpdateUserSwitchReq implements IProtocol {
    public static final int URI = GetUserSwitchReq.URI + 512;

    public int seqId;
    public int appId;
    public int switchType;
    public int switchStatus;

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
        // Four 4-byte ints, 16 bytes. This has to change with marshall if a field is added.
        return 4 * 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(appId);
        out.putInt(switchType);
        out.putInt(switchStatus);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            appId = in.getInt();
            switchType = in.getInt();
            switchStatus = in.getInt();
        } catch (BufferUnderflowException e) {
            // A message shorter than 16 bytes ends here as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "UpdateUserSwitchReq{seqId=" + seqId + ", appId=" + appId + ", switchType=" + switchType + ", switchStatus=" + switchStatus + "}";
    }
}
