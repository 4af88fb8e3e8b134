/*
 * Carries a session id, server and client IPv4 addresses as ints, start and end times, an ISP
 * string and a list of RTT samples, and converts them to and from a ByteBuffer through
 * Marshallable. marshall and unmarshall walk the fields in the same order, so a change to one must
 * be mirrored in the other and in size.
 */
package live.sg.bigo.sdk.network.stat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class SessionStatPacket implements Marshallable {
    public long sessionId;
    public int serverIp;
    public int clientIp;
    public long startTs;
    public long endTs;
    public String isp;
    public List<RttStat> pnList = new ArrayList<>();

    @Override
    public int size() {
        AppMethodBeat.i(15167);
        int sLen = ProtoHelper.calcMarshallSize(isp);
        int pLen = ProtoHelper.calcMarshallSize(pnList);
        // The fixed part is 8 + 4 + 4 + 8 + 8 = 32 bytes; the string and list lengths come from
        // ProtoHelper.
        int capacity = 8 + 4 + 4 + 8 + 8 + sLen + pLen;
        AppMethodBeat.o(15167);
        return capacity;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(15168);
        out.putLong(sessionId);
        out.putInt(serverIp);
        out.putInt(clientIp);
        out.putLong(startTs);
        out.putLong(endTs);

        ProtoHelper.marshall(out, isp);
        ProtoHelper.marshall(out, pnList, RttStat.class);
        AppMethodBeat.o(15168);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(15169);
        sessionId = in.getLong();
        serverIp = in.getInt();
        clientIp = in.getInt();
        startTs = in.getLong();
        endTs = in.getLong();

        isp = ProtoHelper.unMarshallShortString(in);
        // The list is cleared first so reading into a reused packet replaces its samples instead
        // of appending to them.
        pnList.clear();
        ProtoHelper.unMarshall(in, pnList, RttStat.class);
        AppMethodBeat.o(15169);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(15170);
        // IPs are converted with IpUtil.intToIp, and the sample list is shown only by its length.
        String s = "sessionId: " + sessionId +
                ", serverIp: " + IpUtil.intToIp(serverIp) +
                ", clientIp: " + IpUtil.intToIp(clientIp) +
                ", startTs: " + startTs +
                ", endTs: " + endTs +
                ", isp: " + isp +
                ", pnList.size: " + pnList.size();
        AppMethodBeat.o(15170);
        return s;
    }

    public SessionStatPacket() {
        AppMethodBeat.i(15166);
        AppMethodBeat.o(15166);
    }

    /**
     * One sample of two shorts, rtt then bits, so it is always 4 bytes; size, marshall and
     * unmarshall agree on that layout.
     */
    public static class RttStat implements Marshallable {
        public short rtt;
        public short bits;

        @Override
        public int size() {
            return 4;
        }

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            AppMethodBeat.i(15163);
            out.putShort(rtt);
            out.putShort(bits);
            AppMethodBeat.o(15163);
            return out;
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            AppMethodBeat.i(15164);
            rtt = in.getShort();
            bits = in.getShort();
            AppMethodBeat.o(15164);
        }

        @Override
        public String toString() {
            AppMethodBeat.i(15165);
            String s = "rtt: " + rtt + ", bits: " + bits;
            AppMethodBeat.o(15165);
            return s;
        }
    }
}
