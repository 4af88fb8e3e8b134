/*
 * Response message that maps host strings to lists of IP addresses held as ints, split into a
 * front map and a back map, plus a list of IP host strings and a result code. unmarshall reads the
 * fixed fields and the collections in the same order marshall writes them, and reports a short
 * buffer as InvalidProtocolData. toString prints the address lists in dotted form through
 * formatHostIps.
 */
package sg.bigo.cupid.servicenetwork.http.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class GetHostRsp implements IProtocol {
    public static int URI = 922141;
    public int appId;
    /**
     * Keyed by host; each IntegerList holds addresses as ints, which formatHostIps renders with
     * IpUtil.intToIpString.
     */
    public HashMap<String, IntegerList> backHost2Ips = new HashMap<>();
    public HashMap<String, IntegerList> frontHosts2Ips = new HashMap<>();
    public List<String> ipHosts = new ArrayList<>();
    public int resCode;
    public int seqId;
    public long uid;

    public GetHostRsp() {
        AppMethodBeat.i(47480);
        AppMethodBeat.o(47480);
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public final int size() {
        AppMethodBeat.i(47481);
        // 20 fixed bytes for appId, seqId and resCode at 4 each and uid at 8, plus ProtoHelper's
        // counts for the two maps and the ipHosts list.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.frontHosts2Ips) + 4 + 4 + 8 + 4 + ProtoHelper.calcMarshallSize(this.ipHosts) + ProtoHelper.calcMarshallSize(this.backHost2Ips);
        AppMethodBeat.o(47481);
        return calcMarshallSize;
    }

    @Override
    public final int uri() {
        return URI;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(47482);
        // Order is appId, seqId, uid, resCode, frontHosts2Ips, ipHosts, backHost2Ips; unmarshall
        // depends on exactly this order.
        byteBuffer.putInt(this.appId);
        byteBuffer.putInt(this.seqId);
        byteBuffer.putLong(this.uid);
        byteBuffer.putInt(this.resCode);
        ProtoHelper.marshall(byteBuffer, this.frontHosts2Ips, IntegerList.class);
        ProtoHelper.marshall(byteBuffer, this.ipHosts, String.class);
        ProtoHelper.marshall(byteBuffer, this.backHost2Ips, IntegerList.class);
        AppMethodBeat.o(47482);
        return byteBuffer;
    }

    @Override
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(47483);
        try {
            this.appId = byteBuffer.getInt();
            this.seqId = byteBuffer.getInt();
            this.uid = byteBuffer.getLong();
            this.resCode = byteBuffer.getInt();
            // Map keys are decoded as String and values as IntegerList, into the map already held
            // in the field.
            ProtoHelper.unMarshall(byteBuffer, this.frontHosts2Ips, String.class, IntegerList.class);
            ProtoHelper.unMarshall(byteBuffer, this.ipHosts, String.class);
            // backHost2Ips is optional on the wire: if the buffer ends right after ipHosts,
            // decoding still succeeds and this map keeps its current contents.
            if (byteBuffer.hasRemaining()) {
                ProtoHelper.unMarshall(byteBuffer, this.backHost2Ips, String.class, IntegerList.class);
            }
            AppMethodBeat.o(47483);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(47483);
            throw invalidProtocolData;
        }
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(47484);
        String str = "PGetHostRsp{appId=" + this.appId + ",seqId=" + this.seqId + ",uid=" + this.uid + ",resCode=" + this.resCode + ",frontHosts2Ips=" + formatHostIps(this.frontHosts2Ips) + ",ipHosts=" + this.ipHosts + ",backHost2Ips=" + formatHostIps(this.backHost2Ips) + "}";
        AppMethodBeat.o(47484);
        return str;
    }

    private static String formatHostIps(Map<String, IntegerList> map) {
        AppMethodBeat.i(47485);
        StringBuilder sb = new StringBuilder();
        if (map == null || map.isEmpty()) {
            sb.append("{}");
        } else {
            sb.append("{");
            Iterator<Map.Entry<String, IntegerList>> it = map.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, IntegerList> next = it.next();
                if (next != null) {
                    if (next.getKey() != null) {
                        sb.append(next.getKey());
                        sb.append("=");
                    }
                    sb.append("[");
                    if (!(next.getValue() == null || next.getValue().list == null)) {
                        Iterator<Integer> ipIt = next.getValue().list.iterator();
                        while (ipIt.hasNext()) {
                            sb.append(IpUtil.intToIpString(ipIt.next().intValue()));
                            if (ipIt.hasNext()) {
                                sb.append(",");
                            }
                        }
                    }
                    sb.append("]");
                }
                // The separator depends only on the iterator, so a comma is also written after a
                // null entry.
                if (it.hasNext()) {
                    sb.append(",");
                }
            }
            sb.append("}");
        }
        String sb2 = sb.toString();
        AppMethodBeat.o(47485);
        return sb2;
    }
}
