/*
 * Encodes the module-switch request in the order seqId, uri, modules list, platform, appId,
 * channel, and decodes it in the same order; the list and the channel go through ProtoHelper, the
 * four ints are written directly.
 */
package sg.bigo.cupid.servicelikeelite.moduleswitch.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/**
 * Asks which of the app's modules are switched on for this app (appId, platform 1: Android, the
 * install's channel); answered by PCS_PullAppModuleEntryRes. The field uri is the request's own
 * value the caller sets, not the protocol's URI.
 */
public final class PullAppModuleEntryReq implements IProtocol {
    public static final int URI = 1913857;

    public int seqId;
    /**
     * Written second on the wire, after seqId; uri() ignores it and always returns URI.
     */
    public int uri;
    /**
     * Module ids to ask about; unmarshall adds the decoded ids to this list rather than replacing
     * it.
     */
    public List<Integer> modules = new ArrayList<>();
    public int platform;
    public int appId;
    public String channel = "";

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
        // seqId, uri, platform and appId are four 4-byte ints, the fixed 16; ProtoHelper counts
        // the list and the channel string.
        return 16 + ProtoHelper.calcMarshallSize(modules) + ProtoHelper.calcMarshallSize(channel);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(uri);
        ProtoHelper.marshall(out, modules, Integer.class);
        out.putInt(platform);
        out.putInt(appId);
        ProtoHelper.marshall(out, channel);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            uri = in.getInt();
            ProtoHelper.unMarshall(in, modules, Integer.class);
            platform = in.getInt();
            appId = in.getInt();
            channel = ProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Leaves out uri and platform.
        return "PullAppModuleEntryReq{seqId=" + seqId + ", modules=" + modules + ", appId=" + appId + ", channel=" + channel + "}";
    }
}
