/*
 * Carries the server's reply to a config pull: seq id, result code, then a map from config id to
 * its text, in that order on the wire. The URI is derived from AppConfigPullRequest.URI plus 256,
 * so the two stay paired when the request's URI changes.
 */
package sg.bigo.cupid.servicesetting.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Reply to AppConfigPullRequest: each asked config the server holds, by id, as JSON text.
 */
public final class PCS_PullAppConfigRes implements IProtocol {
    public static final int URI = AppConfigPullRequest.URI + 256;

    public int seqId;
    public int resCode;
    /**
     * Keyed by config id. unmarshall reads Integer keys and String values into this map.
     */
    public Map<Integer, String> configContent = new HashMap<>();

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
        // Eight bytes for seqId and resCode, plus the size ProtoHelper gives for the map.
        return 4 + 4 + ProtoHelper.calcMarshallSize(configContent);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        ProtoHelper.marshall(out, configContent, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            ProtoHelper.unMarshall(in, configContent, Integer.class, String.class);
        } catch (BufferUnderflowException e) {
            // A buffer that ends early surfaces as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_PullAppConfigRes{seqId=" + seqId + ", resCode=" + resCode + ", configContent=" + configContent + "}";
    }
}
