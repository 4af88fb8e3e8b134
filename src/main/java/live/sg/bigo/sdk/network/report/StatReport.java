/*
 * Builds and encodes a statistics report: device and client fields plus a list of per-uri
 * StatRecord entries, each holding a request count, four response-count buckets and four time
 * buckets. fill populates the device fields from the Android Context and a ClientConfig. marshall
 * writes everything in the order that size counts and unmarshall reads back. Decoding turns a
 * buffer that runs short into InvalidProtocolData, and toString renders the report with one line
 * per record.
 */
package live.sg.bigo.sdk.network.report;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import live.sg.bigo.sdk.network.util.AppUtil;
import live.sg.bigo.svcapi.options.ClientConfig;
import live.sg.bigo.svcapi.util.IpUtil;
import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoHelper;

public final class StatReport implements IProtocol {
    public int appId;
    public long uid;
    public byte platform;
    public int clientVer;
    public String country;
    public String networkOperator;
    public String model;
    public String osVersion;
    public byte netType;
    public int clientIp;
    /**
     * Initialised empty by the constructor; fill leaves it untouched.
     */
    public List<StatRecord> protoList;

    /**
     * Fixed-size entry of 17 bytes on the wire, in the order uri, reqCount, four response buckets,
     * four time buckets.
     */
    public static class StatRecord implements Marshallable {
        /**
         * Counts are single signed bytes holding -128 to 127, and toString prints them as signed
         * numbers.
         */
        public byte reqCount;
        public byte resCntBucket0;
        public byte resCntBucket1;
        public byte resCntBucket2;
        public byte resCntBucket3;
        /**
         * Time buckets are signed 16-bit values in the range -32768 to 32767.
         */
        public short timeDistBucket0;
        public short timeDistBucket1;
        public short timeDistBucket2;
        public short timeDistBucket3;
        public int uri;

        public int size() {
            // 4 (uri) + 5 single bytes + 4 shorts of 2 bytes each = 17; this must change together
            // with marshall and unmarshall.
            return 17;
        }

        public StatRecord(int i) {
            // Only the uri is set; every counter and bucket starts at 0.
            this.uri = i;
        }

        public ByteBuffer marshall(ByteBuffer byteBuffer) {
            AppMethodBeat.i(15017);
            byteBuffer.putInt(this.uri);
            byteBuffer.put(this.reqCount);
            byteBuffer.put(this.resCntBucket0);
            byteBuffer.put(this.resCntBucket1);
            byteBuffer.put(this.resCntBucket2);
            byteBuffer.put(this.resCntBucket3);
            byteBuffer.putShort(this.timeDistBucket0);
            byteBuffer.putShort(this.timeDistBucket1);
            byteBuffer.putShort(this.timeDistBucket2);
            byteBuffer.putShort(this.timeDistBucket3);
            AppMethodBeat.o(15017);
            return byteBuffer;
        }

        public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
            AppMethodBeat.i(15018);
            // Mirrors marshall field for field; reading in a different order would shift every
            // later field.
            this.uri = byteBuffer.getInt();
            this.reqCount = byteBuffer.get();
            this.resCntBucket0 = byteBuffer.get();
            this.resCntBucket1 = byteBuffer.get();
            this.resCntBucket2 = byteBuffer.get();
            this.resCntBucket3 = byteBuffer.get();
            this.timeDistBucket0 = byteBuffer.getShort();
            this.timeDistBucket1 = byteBuffer.getShort();
            this.timeDistBucket2 = byteBuffer.getShort();
            this.timeDistBucket3 = byteBuffer.getShort();
            AppMethodBeat.o(15018);
        }

        public String toString() {
            AppMethodBeat.i(15019);
            // Example output: "uri:5,reqCnt:3,resCntDist:(1|1|0|1),timeDist:(10|20|0|5)".
            StringBuilder stringBuilder = new StringBuilder("uri:");
            stringBuilder.append(this.uri);
            stringBuilder.append(",reqCnt:");
            stringBuilder.append(this.reqCount);
            stringBuilder.append(",resCntDist:(");
            stringBuilder.append(this.resCntBucket0);
            stringBuilder.append("|");
            stringBuilder.append(this.resCntBucket1);
            stringBuilder.append("|");
            stringBuilder.append(this.resCntBucket2);
            stringBuilder.append("|");
            stringBuilder.append(this.resCntBucket3);
            stringBuilder.append("),timeDist:(");
            stringBuilder.append(this.timeDistBucket0);
            stringBuilder.append("|");
            stringBuilder.append(this.timeDistBucket1);
            stringBuilder.append("|");
            stringBuilder.append(this.timeDistBucket2);
            stringBuilder.append("|");
            stringBuilder.append(this.timeDistBucket3);
            stringBuilder.append(")");
            String stringBuilder2 = stringBuilder.toString();
            AppMethodBeat.o(15019);
            return stringBuilder2;
        }
    }

    public StatReport() {
        AppMethodBeat.i(15020);
        // Non-null from construction, so size and marshall can process a report with no records.
        this.protoList = new ArrayList();
        AppMethodBeat.o(15020);
    }

    public int uri() {
        // Fixed message id 923.
        return 923;
    }

    public int seq() {
        // seq is always 0 and setSeq ignores its argument, so no sequence number is carried.
        return 0;
    }

    public void setSeq(int i) {
    }

    public int size() {
        AppMethodBeat.i(15021);
        // 17 fixed bytes before the strings (appId 4, uid 8, platform 1, clientVer 4), then the
        // four strings, then 5 more (netType 1, clientIp 4), then the record list, for 22 fixed
        // bytes plus the ProtoHelper lengths.
        int marshallSize = ((((((((((4 + 8) + 1) + 4) + ProtoHelper.calcMarshallSize(this.country)) + ProtoHelper.calcMarshallSize(this.networkOperator)) + ProtoHelper.calcMarshallSize(this.model)) + ProtoHelper.calcMarshallSize(this.osVersion)) + 1) + 4) + ProtoHelper.calcMarshallSize(this.protoList));
        AppMethodBeat.o(15021);
        return marshallSize;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        AppMethodBeat.i(15022);
        // Order is appId, uid, platform, clientVer, four strings, netType, clientIp, records;
        // netType sits after the strings here, unlike in EventReport, so the two layouts are not
        // interchangeable.
        byteBuffer.putInt(this.appId);
        byteBuffer.putLong(this.uid);
        byteBuffer.put(this.platform);
        byteBuffer.putInt(this.clientVer);
        ProtoHelper.marshall(byteBuffer, this.country);
        ProtoHelper.marshall(byteBuffer, this.networkOperator);
        ProtoHelper.marshall(byteBuffer, this.model);
        ProtoHelper.marshall(byteBuffer, this.osVersion);
        byteBuffer.put(this.netType);
        byteBuffer.putInt(this.clientIp);
        ProtoHelper.marshall(byteBuffer, this.protoList, StatRecord.class);
        AppMethodBeat.o(15022);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        AppMethodBeat.i(15023);
        // Every read sits inside the try, so a buffer that is too short at any field surfaces as
        // InvalidProtocolData rather than BufferUnderflowException.
        try {
            this.appId = byteBuffer.getInt();
            this.uid = byteBuffer.getLong();
            this.platform = byteBuffer.get();
            this.clientVer = byteBuffer.getInt();
            this.country = ProtoHelper.unMarshallShortString(byteBuffer);
            this.networkOperator = ProtoHelper.unMarshallShortString(byteBuffer);
            this.model = ProtoHelper.unMarshallShortString(byteBuffer);
            this.osVersion = ProtoHelper.unMarshallShortString(byteBuffer);
            this.netType = byteBuffer.get();
            this.clientIp = byteBuffer.getInt();
            ProtoHelper.unMarshall(byteBuffer, this.protoList, StatRecord.class);
            AppMethodBeat.o(15023);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            // The trace exit mark is recorded before rethrowing, so the entry mark at the top of
            // the method is still paired.
            AppMethodBeat.o(15023);
            throw invalidProtocolData;
        }
    }

    public String toString() {
        AppMethodBeat.i(15024);
        StringBuilder stringBuilder = new StringBuilder("------ PProtoStatReport ------");
        stringBuilder.append("\nappId:");
        stringBuilder.append(this.appId);
        stringBuilder.append("\nuid:");
        stringBuilder.append(this.uid);
        stringBuilder.append("\nplatform:");
        stringBuilder.append(this.platform);
        stringBuilder.append("\nclientVer:");
        stringBuilder.append(this.clientVer);
        stringBuilder.append("\ncountry:");
        stringBuilder.append(this.country);
        stringBuilder.append("\nnetworkOperator:");
        stringBuilder.append(this.networkOperator);
        stringBuilder.append("\nmodel:");
        stringBuilder.append(this.model);
        stringBuilder.append("\nosVersion:");
        stringBuilder.append(this.osVersion);
        stringBuilder.append("\nnetType:");
        stringBuilder.append(this.netType);
        stringBuilder.append("\nclientIp:");
        stringBuilder.append(IpUtil.formatHighLow(this.clientIp));
        stringBuilder.append("\n-- proto list --");
        for (StatRecord statRecord : this.protoList) {
            stringBuilder.append("\n  ");
            // Same line shape as EventReport: the registered uri name or the "(high|low)(uri)"
            // fallback, then the record's own text.
            stringBuilder.append(UriNames.nameOf(statRecord.uri));
            stringBuilder.append(" -> ");
            stringBuilder.append(statRecord);
        }
        String stringBuilder2 = stringBuilder.toString();
        AppMethodBeat.o(15024);
        return stringBuilder2;
    }

    /**
     * Fills only the identity and device fields; netType, clientIp and protoList are not touched,
     * and country and networkOperator keep their previous values when the telephony branch below
     * is skipped.
     */
    public static void fill(Context context, ClientConfig clientConfig, StatReport statReport) {
        AppMethodBeat.i(15025);
        statReport.appId = clientConfig.getUid();
        statReport.uid = clientConfig.getTimestamp();
        // platform is always 0 when set by this method.
        statReport.platform = (byte) 0;
        statReport.clientVer = AppUtil.getVersionCode(context);
        // "phone" is the telephony service name, and the result may be null, which the check below
        // handles.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
        // Network country and operator are read only when a telephony manager exists and its phone
        // type is not 4.
        if (telephonyManager != null && telephonyManager.getPhoneType() != 4) {
            statReport.country = telephonyManager.getNetworkCountryIso();
            statReport.networkOperator = telephonyManager.getNetworkOperator();
        }
        // Build fields are always available, so model and osVersion are set on every call.
        statReport.model = Build.MODEL;
        statReport.osVersion = Build.VERSION.RELEASE;
        AppMethodBeat.o(15025);
    }
}
