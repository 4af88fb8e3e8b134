/*
 * Records one network session in marshallable form: session identity, network name, timing, and an
 * ordered flow of StatItem steps. Each StatItem notes the host, address, codes and timing of one
 * step. Callers build items, attach free-form key/value extras with addExtra, and add the items to
 * flow. marshall writes the session header, the flow list and the trailing fields in a fixed order
 * that unmarshall reads back exactly. itemsByHost, itemsByIp, lock and the extra fields live only
 * in memory and are neither sized nor marshalled.
 */
package live.sg.bigo.sdk.network.stat;

import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class SessionStat implements Marshallable {
    public final Object lock;
    public short autoIncId;
    public String extraInfo;
    public String extraText;
    public List<StatItem> flow;
    public LinkedHashMap<String, StatItem> itemsByHost;
    public LinkedHashMap<String, StatItem> itemsByIp;
    public short lbsFinalIdx;
    public short linkdFinalIdx;
    public String netName;
    public String sessionId;
    public byte sessionType;
    public int timeLastOnline;
    public int timeTotal;
    public int ts;
    /**
     * Has no initializer, so it is 0 unless reassigned. StatItem uses it as its starting errCode.
     */
    public static byte typeNone;
    public static byte typeOne = 1;
    public static byte typeTwo = 2;
    public static byte typeThree = 3;
    public static byte typeFour = 4;
    public static byte typeFive = 5;
    public static byte typeSix = 6;
    public static byte typeSeven = 7;
    public static byte typeEight = 8;
    public static byte typeNine = 9;
    public static byte typeTen = 10;
    public static byte typeEleven = 11;
    public static byte typeTwelve = 12;
    public static byte typeThirteen = 13;
    public static byte typeFourteen = 14;
    /**
     * Defaults to -1, as extraInt does. Neither value is part of the marshalled form.
     */
    public long extraLong = -1;
    public int extraInt = -1;

    /**
     * One step in a session's flow. Its fields are package-private, so they are filled from within
     * this package.
     */
    public static class StatItem implements Marshallable {
        short errCode;
        byte exchangeKeyType;
        String host;
        /**
         * unmarshall does not replace this map. It adds decoded entries to this same map.
         */
        Map<String, String> extraMap = new HashMap();
        byte step;
        byte dnsCode;
        int ip;
        short port;
        int proxyIp;
        short proc;
        int ts;
        short timeCost;
        /**
         * Not marshalled, so it stays local to the process that set it.
         */
        long startTimeMs;

        public StatItem() {
            AppMethodBeat.i(15133);
            this.dnsCode = 0;
            this.errCode = (short) SessionStat.typeNone;
            AppMethodBeat.o(15133);
        }

        /**
         * Null or empty keys and values are dropped without notice. A repeated key overwrites the
         * earlier value.
         */
        public final void addExtra(String str, String str2) {
            AppMethodBeat.i(15134);
            if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(str2)) {
                this.extraMap.put(str, str2);
            }
            AppMethodBeat.o(15134);
        }

        @Override // sg.bigo.svcapi.proto.Marshallable
        public int size() {
            AppMethodBeat.i(15135);
            // 23 fixed bytes: step 1, dnsCode 1, ip 4, port 2, proxyIp 4, exchangeKeyType 1,
            // errCode 2, proc 2, ts 4, timeCost 2. The encoded host and extraMap come on top of
            // that.
            int calcMarshallSize = ProtoHelper.calcMarshallSize(this.host) + 23 + ProtoHelper.calcMarshallSize(this.extraMap);
            AppMethodBeat.o(15135);
            return calcMarshallSize;
        }

        @Override // java.lang.Object
        public String toString() {
            AppMethodBeat.i(15136);
            // port is widened as unsigned, so a stored short of -15536 prints as 50000.
            String str = "StatItem{step=" + ((int) this.step) + ",host=" + this.host + ",dnsCode=" + ((int) this.dnsCode) + ",ip=" + this.ip + ",port=" + (((int) this.port) & 65535) + ",proxyIp=" + this.proxyIp + ",exchangeKeyType=" + ((int) this.exchangeKeyType) + ",errCode=" + ((int) this.errCode) + ",proc=" + ((int) this.proc) + ",ts=" + this.ts + ",timeCost=" + ((int) this.timeCost) + ",extraMap=" + this.extraMap + "}";
            AppMethodBeat.o(15136);
            return str;
        }

        @Override // sg.bigo.svcapi.proto.Marshallable
        public ByteBuffer marshall(ByteBuffer byteBuffer) {
            AppMethodBeat.i(15137);
            // The order here must match unmarshall field for field, and the fixed widths must add
            // up to the 23 counted in size().
            byteBuffer.put(this.step);
            ProtoHelper.marshall(byteBuffer, this.host);
            byteBuffer.put(this.dnsCode);
            byteBuffer.putInt(this.ip);
            byteBuffer.putShort(this.port);
            byteBuffer.putInt(this.proxyIp);
            byteBuffer.put(this.exchangeKeyType);
            byteBuffer.putShort(this.errCode);
            byteBuffer.putShort(this.proc);
            byteBuffer.putInt(this.ts);
            byteBuffer.putShort(this.timeCost);
            ProtoHelper.marshall(byteBuffer, this.extraMap, String.class);
            AppMethodBeat.o(15137);
            return byteBuffer;
        }

        @Override // sg.bigo.svcapi.proto.Marshallable
        public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
            AppMethodBeat.i(15138);
            try {
                this.step = byteBuffer.get();
                this.host = ProtoHelper.unMarshallShortString(byteBuffer);
                this.dnsCode = byteBuffer.get();
                this.ip = byteBuffer.getInt();
                this.port = byteBuffer.getShort();
                this.proxyIp = byteBuffer.getInt();
                this.exchangeKeyType = byteBuffer.get();
                this.errCode = byteBuffer.getShort();
                this.proc = byteBuffer.getShort();
                this.ts = byteBuffer.getInt();
                this.timeCost = byteBuffer.getShort();
                ProtoHelper.unMarshall(byteBuffer, this.extraMap, String.class, String.class);
                AppMethodBeat.o(15138);
            } catch (BufferUnderflowException e) {
                InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
                AppMethodBeat.o(15138);
                throw invalidProtocolData;
            }
        }
    }

    public SessionStat() {
        AppMethodBeat.i(15139);
        this.flow = new ArrayList();
        // Both indexes start at -2 and are marshalled as they are if never set.
        this.lbsFinalIdx = -2;
        this.linkdFinalIdx = -2;
        this.lock = new Object();
        this.itemsByHost = new LinkedHashMap<>();
        this.itemsByIp = new LinkedHashMap<>();
        AppMethodBeat.o(15139);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public final int size() {
        AppMethodBeat.i(15140);
        // 19 fixed bytes: sessionType 1, autoIncId 2, ts 4, timeTotal 4, timeLastOnline 4,
        // lbsFinalIdx 2, linkdFinalIdx 2. The encoded sessionId, netName and flow list come on top
        // of that.
        int calcMarshallSize = ProtoHelper.calcMarshallSize(this.sessionId) + 19 + ProtoHelper.calcMarshallSize(this.netName) + ProtoHelper.calcMarshallSize(this.flow);
        AppMethodBeat.o(15140);
        return calcMarshallSize;
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(15141);
        String str = "SessionStat{sessionId=" + this.sessionId + ",sessionType=" + ((int) this.sessionType) + ",autoIncId=" + ((int) this.autoIncId) + ",netName=" + this.netName + ",ts=" + this.ts + ",timeTotal=" + this.timeTotal + ",flow=" + this.flow + ",timeLastOnline=" + this.timeLastOnline + ",lbsFinalIdx=" + ((int) this.lbsFinalIdx) + ",linkdFinalIdx=" + ((int) this.linkdFinalIdx) + "}";
        AppMethodBeat.o(15141);
        return str;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(15142);
        ProtoHelper.marshall(byteBuffer, this.sessionId);
        byteBuffer.put(this.sessionType);
        byteBuffer.putShort(this.autoIncId);
        ProtoHelper.marshall(byteBuffer, this.netName);
        byteBuffer.putInt(this.ts);
        byteBuffer.putInt(this.timeTotal);
        // The flow list sits between the header and the trailing timeLastOnline and indexes, so a
        // reader must decode every item before it reaches those fields.
        ProtoHelper.marshall(byteBuffer, this.flow, StatItem.class);
        byteBuffer.putInt(this.timeLastOnline);
        byteBuffer.putShort(this.lbsFinalIdx);
        byteBuffer.putShort(this.linkdFinalIdx);
        AppMethodBeat.o(15142);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(15143);
        try {
            this.sessionId = ProtoHelper.unMarshallShortString(byteBuffer);
            this.sessionType = byteBuffer.get();
            this.autoIncId = byteBuffer.getShort();
            this.netName = ProtoHelper.unMarshallShortString(byteBuffer);
            this.ts = byteBuffer.getInt();
            this.timeTotal = byteBuffer.getInt();
            // Decodes into the list object already held in flow rather than assigning a new one.
            ProtoHelper.unMarshall(byteBuffer, this.flow, StatItem.class);
            this.timeLastOnline = byteBuffer.getInt();
            this.lbsFinalIdx = byteBuffer.getShort();
            this.linkdFinalIdx = byteBuffer.getShort();
            AppMethodBeat.o(15143);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(15143);
            throw invalidProtocolData;
        }
    }
}
