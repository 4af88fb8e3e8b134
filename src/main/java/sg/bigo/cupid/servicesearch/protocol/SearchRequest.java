/*
 * Holds a user search sent to the server, a key plus a page given by limit and offset, and
 * converts it to and from bytes with seq first.
 */
package sg.bigo.cupid.servicesearch.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/** Searches users by a key, a page of limit users from offset; answered by PCS_SearchCupidRes. */
public final class SearchRequest implements IProtocol {
    public static final int URI = 1910273;

    public int seq;
    public String key = "";
    public int limit;
    public int offset;

    @Override
    public int seq() {
        return seq;
    }

    @Override
    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    /**
     * Counts 12 bytes for seq, limit and offset, plus the key's marshalled size.
     */
    @Override
    public int size() {
        return 12 + ProtoHelper.calcMarshallSize(key);
    }

    /**
     * The key goes between seq and limit, so unmarshall must read it there: seq, key, limit,
     * offset.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seq);
        ProtoHelper.marshall(out, key);
        out.putInt(limit);
        out.putInt(offset);
        return out;
    }

    /**
     * A short buffer is rethrown as InvalidProtocolData, so callers see one error type for bad
     * data.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seq = in.getInt();
            key = ProtoHelper.unMarshallShortString(in);
            limit = in.getInt();
            offset = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "SearchRequest{seq=" + seq + ", key=" + key + ", limit=" + limit + ", offset=" + offset + "}";
    }
}
