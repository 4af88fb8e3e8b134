/*
 * Fixed-size outbound protocol message that carries connection and traffic counters for one uid
 * and app. A caller fills the public fields, a sequence number is set through setSeq, and marshall
 * writes a 58-byte record. The message is send-only, since unmarshall always throws. marshall does
 * not write the three time fields, so they exist only as Java state.
 */
package live.sg.bigo.sdk.network.stat;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocol;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import live.sg.bigo.svcapi.proto.ProtoConstants;

public final class PConnectionStats implements IProtocol {

    /**
     * Shared by every instance as this message's URI. It is a mutable static, so changing it
     * affects every later uri() call.
     */
    public static int protoUri = ProtoConstants.VERSION;

    public static byte defaultProtoVersion = (byte) 2;

    public static byte defaultPlatform = (byte) 2;

    public long uid;

    public int appId;

    public byte protoVersion;

    public int seqId;

    public byte platform;

    public int connectTimes;

    public int connectSuccessTimes;

    public int connectUseTimeAvg;

    public int requestTimes;

    public int responseTimes;

    public int responseUseTimeAvg;

    public int wifiTrafficIn;

    public int wifiTrafficOut;

    public int mobileTrafficIn;

    public int mobileTrafficOut;

    public long timeStampMs;

    public long timeSpanMs;

    public long timeCostMs;

    /**
     * Each new message copies the class-wide default version and platform at construction, so
     * later changes to those statics leave existing objects as they were.
     */
    public PConnectionStats() {
        this.protoVersion = defaultProtoVersion;
        this.platform = defaultPlatform;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final int uri() {
        return protoUri;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.IProtocol
    public final void setSeq(int i) {
        this.seqId = i;
    }

    @Override
    public final int size() {
        // Must equal the bytes marshall writes: uid 8, appId 4, protoVersion 1, seqId 4, platform
        // 1, and ten 4-byte counters 40, giving 58.
        return 58;
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer buffer) {
        AppMethodBeat.i(15130);
        buffer.putLong(this.uid);
        buffer.putInt(this.appId);
        buffer.put(this.protoVersion);
        buffer.putInt(this.seqId);
        buffer.put(this.platform);
        buffer.putInt(this.connectTimes);
        buffer.putInt(this.connectSuccessTimes);
        buffer.putInt(this.connectUseTimeAvg);
        buffer.putInt(this.requestTimes);
        buffer.putInt(this.responseTimes);
        buffer.putInt(this.responseUseTimeAvg);
        buffer.putInt(this.wifiTrafficIn);
        buffer.putInt(this.wifiTrafficOut);
        buffer.putInt(this.mobileTrafficIn);
        buffer.putInt(this.mobileTrafficOut);
        AppMethodBeat.o(15130);
        return buffer;
    }

    @Override
    public final void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        AppMethodBeat.i(15131);
        UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException();
        AppMethodBeat.o(15131);
        throw unsupportedOperationException;
    }

    @Override // java.lang.Object
    public final String toString() {
        AppMethodBeat.i(15132);
        // seqId is printed as unsigned, so -1 shows as 4294967295.
        String str = "PConnectionStats [mUid=" + this.uid + ", mAppId=" + this.appId + ", mProtoVersion=" + ((int) this.protoVersion) + ", mSeqId=" + (((long) this.seqId) & 4294967295L) + ", mPlatform=" + ((int) this.platform) + ", mConnectTimes=" + this.connectTimes + ", mConnectSuccessTimes=" + this.connectSuccessTimes + ", mConnectUseTimeAvg=" + this.connectUseTimeAvg + ", mRequestTimes=" + this.requestTimes + ", mResponseTimes=" + this.responseTimes + ", mResponseUseTimeAvg=" + this.responseUseTimeAvg + ", mWifiTrafficIn=" + this.wifiTrafficIn + ", mWifiTrafficOut=" + this.wifiTrafficOut + ", mMobileTrafficIn=" + this.mobileTrafficIn + ", mMobileTrafficOut=" + this.mobileTrafficOut + "]";
        AppMethodBeat.o(15132);
        return str;
    }
}
