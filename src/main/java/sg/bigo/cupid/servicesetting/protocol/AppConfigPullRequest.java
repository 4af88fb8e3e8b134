/*
 * Asks for app configs by id and converts the request to and from bytes: four ints, the country
 * code string, then the config id list. The constant URI names the message, while the uri field is
 * a separate value written into the body.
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
 * Asks the server for the contents of the listed app configs; uri carries the app's id.
 */
public final class AppConfigPullRequest implements IProtocol {
    public static final int URI = 1109021;

    public int seqId;
    /**
     * Written into the body as the second int; this is not the value uri() returns.
     */
    public int uri;
    public int appId;
    public int reqType;
    public String cntryCode;
    public List<Integer> configIds = new ArrayList<>();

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

    /**
     * The 4 * 4 covers seqId, uri, appId and reqType; the country code and the config ids add
     * their own marshalled sizes.
     */
    @Override
    public int size() {
        return 4 * 4 + ProtoHelper.calcMarshallSize(cntryCode) + ProtoHelper.calcMarshallSize(configIds);
    }

    /**
     * The order is seqId, uri, appId, reqType, cntryCode, configIds, and unmarshall reads the same
     * order, so both must change together.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(uri);
        out.putInt(appId);
        out.putInt(reqType);
        ProtoHelper.marshall(out, cntryCode);
        ProtoHelper.marshall(out, configIds, Integer.class);
        return out;
    }

    /**
     * The decoded ids are added to configIds, and a short buffer is rethrown as
     * InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uri = in.getInt();
            appId = in.getInt();
            reqType = in.getInt();
            cntryCode = ProtoHelper.unMarshallShortString(in);
            ProtoHelper.unMarshall(in, configIds, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "AppConfigPullRequest{seqId=" + seqId + ", uri=" + uri + ", appId=" + appId + ", reqType=" + reqType + ", cntryCode=" + cntryCode + ", configIds=" + configIds + "}";
    }
}
