/*
 * Server reply to a FetchRequest, only ever read: unmarshall fills seq, resultCode and the pack
 * list in wire order, while size and marshall throw.
 */
package sg.bigo.dynamic.api;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class FetchResponse implements IProtocol {
    public int seq;
    public int resultCode;
    /**
     * Starts empty and unmarshall appends to it, so reusing one instance would keep entries from
     * an earlier decode.
     */
    public List<PackEntry> packs = new ArrayList();

    public FetchResponse() {
    }

    @Override
    public int seq() {
        return this.seq;
    }

    @Override
    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException("TestResponse cannot size.");
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException("TestResponse cannot marshall.");
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.seq = in.getInt();
        this.resultCode = in.getInt();
        // Decodes the remaining bytes as a list, reading each element with PackEntry.unmarshall
        // and appending it to packs.
        ProtoHelper.unMarshall(in, this.packs, PackEntry.class);
    }

    @Override
    public int uri() {
        return 33554734;
    }
}
