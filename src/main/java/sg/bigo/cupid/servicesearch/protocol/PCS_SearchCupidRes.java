/*
 * Carries the server's reply to a user search and converts it to and from bytes: seq, code and
 * total as four-byte ints, then the list of CupidInfo entries.
 */
package sg.bigo.cupid.servicesearch.protocol;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.cupid.servicesearchapi.CupidInfo;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

/** A page of the users a search key finds: code 0 when searched, how many there are in all, and the page. */
public final class PCS_SearchCupidRes implements IProtocol {
    public static final int URI = 1910529;

    public int seq;
    public int code;
    public int total;
    public ArrayList<CupidInfo> list = new ArrayList<>();

    /**
     * Gives the same URI as uri(), without needing an instance.
     */
    public static int getResUri() {
        return URI;
    }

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
     * Counts 12 bytes for the three ints, plus whatever ProtoHelper needs for the list.
     */
    @Override
    public int size() {
        return 12 + ProtoHelper.calcMarshallSize(list);
    }

    /**
     * Writes the fields in the order unmarshall reads them, so changing one side alone breaks the
     * other.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seq);
        out.putInt(code);
        out.putInt(total);
        ProtoHelper.marshall(out, list, CupidInfo.class);
        return out;
    }

    /**
     * A buffer that ends early raises InvalidProtocolData instead of BufferUnderflowException. The
     * decoded entries are added to list.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seq = in.getInt();
            code = in.getInt();
            total = in.getInt();
            ProtoHelper.unMarshall(in, list, CupidInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_SearchCupidRes{seq=" + seq + ", code=" + code + ", total=" + total + ", list=" + list + "}";
    }
}
