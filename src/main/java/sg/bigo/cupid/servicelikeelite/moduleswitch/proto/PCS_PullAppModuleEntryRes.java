/*
 * Decodes and encodes the module-switch reply: seqId and code as ints, then a map from module id
 * to a Short switch value, through ProtoHelper.
 */
package sg.bigo.cupid.servicelikeelite.moduleswitch.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/** The switches of the asked modules the server knows: 1 on, 0 off, by module; code 0 when served. */
public final class PCS_PullAppModuleEntryRes implements IProtocol {
    public static final int URI = 1914113;

    public int seqId;
    public int code;
    /**
     * Starts as an empty HashMap; unmarshall fills this same map rather than putting a new one in
     * its place.
     */
    public Map<Integer, Short> modules = new HashMap<>();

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
        // Two ints give 8 bytes; ProtoHelper counts the map on top.
        return 8 + ProtoHelper.calcMarshallSize(modules);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(code);
        // Only the value class, Short, is passed when writing; the read in unmarshall names both
        // the Integer keys and the Short values.
        ProtoHelper.marshall(out, modules, Short.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            code = in.getInt();
            ProtoHelper.unMarshall(in, modules, Integer.class, Short.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_PullAppModuleEntryRes{seqId=" + seqId + ", code=" + code + ", modules=" + modules + "}";
    }
}
