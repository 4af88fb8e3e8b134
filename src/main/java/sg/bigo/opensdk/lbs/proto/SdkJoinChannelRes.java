/*
 * Reply to a channel join. Besides the inherited resCode and the echoed sequence number, it
 * carries cookie bytes, uid, sid, two timestamps, the remaining token seconds, media and video
 * proxy address lists, a mic version, a map from Short key to MicStatusInfo, a flag, and the app
 * id as both a string and an int. marshall and unmarshall use one fixed order, with appidStr and
 * appId last and optional on read. toErrorCode turns resCode into an error code for callers, and
 * getMicUids reduces the mic map to a set of uids.
 */
package sg.bigo.opensdk.lbs.proto;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.opensdk.lbs.proto.room.RoomResponse;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.rtm.IpInfo;
import sg.bigo.opensdk.util.Logger;

public final class SdkJoinChannelRes extends RoomResponse {
    /**
     * Raw bytes, written and read through ProtoCodec's byte-array coding.
     */
    public byte[] cookie;
    public long uid;
    public long sid;
    public int timestamp;
    public int sidTimestamp;
    public int tokenRemainSeconds;
    public List<IpInfo> mediaProxyInfo;
    public List<IpInfo> videoProxyInfo;
    /**
     * Keyed by Short, created empty in the constructor and filled in place by unmarshall.
     */
    public Map<Short, MicStatusInfo> micUserNew;
    public int seqId;
    public String channelName;
    public int flag;

    /**
     * appidStr and appId are read only when bytes remain after flag. A reply without them leaves
     * them null and 0, or at their earlier values on a reused object.
     */
    public String appidStr;
    public int appId;
    public long micVersion;

    public SdkJoinChannelRes() {
        AppMethodBeat.i(28304);
        this.mediaProxyInfo = new ArrayList();
        this.videoProxyInfo = new ArrayList();
        this.micUserNew = new HashMap();
        AppMethodBeat.o(28304);
    }

    private boolean isNotFound() {
        return this.resCode == 404;
    }

    private boolean isServerBusy() {
        return this.resCode == 2;
    }

    private boolean isTimeout() {
        return this.resCode == 3;
    }

    private boolean isQuotaExceeded() {
        return this.resCode == 510;
    }

    // Maps the response code to the SDK's negative error code.
    public int toErrorCode() {
        // The checks run in a fixed order and the first match wins: 404 gives -3, 2 gives -5, 3
        // gives -6, 510 gives -7, and -1 passes through as -1. Any other value, 0 included, gives
        // -2.
        AppMethodBeat.i(28305);
        if (isNotFound()) {
            // Each branch calls AppMethodBeat.o before returning, so the trace calls stay paired.
            AppMethodBeat.o(28305);
            return -3;
        } else if (isServerBusy()) {
            AppMethodBeat.o(28305);
            return -5;
        } else if (isTimeout()) {
            AppMethodBeat.o(28305);
            return -6;
        } else if (isQuotaExceeded()) {
            AppMethodBeat.o(28305);
            return -7;
        } else if (this.resCode == -1) {
            AppMethodBeat.o(28305);
            return -1;
        } else {
            AppMethodBeat.o(28305);
            return -2;
        }
    }

    @Override
    public int getSeq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    public int size() {
        AppMethodBeat.i(28306);
        // 52 fixed bytes: resCode 4, seqId 4, uid 8, sid 8, timestamp 4, sidTimestamp 4,
        // tokenRemainSeconds 4, micVersion 8, flag 4, appId 4. The strings, cookie, lists and map add
        // their encoded sizes.
        int tSize = 52 + ProtoCodec.calcMarshallSize(this.channelName) + ProtoCodec.calcMarshallSize(this.cookie)
                + ProtoCodec.calcMarshallSize(this.mediaProxyInfo) + ProtoCodec.calcMarshallSize(this.videoProxyInfo) + ProtoCodec.calcMarshallSize(this.micUserNew)
                + ProtoCodec.calcMarshallSize(this.appidStr);
        AppMethodBeat.o(28306);
        return tSize;
    }

    public String toString() {
        AppMethodBeat.i(28307);
        String result = "PCS_SDKJoinChannelRes{resCode=" + this.resCode + ",seqId=" + this.seqId
                + ",channelName=" + this.channelName + ",cookie=" + this.cookie + ",uid=" + this.uid
                + ",sid=" + this.sid + ",timestamp=" + this.timestamp + ",sidTimestamp=" + this.sidTimestamp
                + ",tokenRemainSeconds=" + this.tokenRemainSeconds + ",mediaProxyInfo=" + this.mediaProxyInfo
                + ",videoProxyInfo=" + this.videoProxyInfo + ",micVersion=" + this.micVersion + ",micUserNew=" + this.micUserNew
                + ",flag=" + this.flag + ",appidStr=" + this.appidStr + ",appId=" + this.appId + '}';
        AppMethodBeat.o(28307);
        return result;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28308);
        out.putInt(this.resCode);
        out.putInt(this.seqId);
        ProtoCodec.marshall(out, this.channelName);
        ProtoCodec.marshall(out, this.cookie);
        out.putLong(this.uid);
        out.putLong(this.sid);
        out.putInt(this.timestamp);
        out.putInt(this.sidTimestamp);
        out.putInt(this.tokenRemainSeconds);
        // Both proxy lists use the same IpInfo element type, with the media list first. Swapping
        // them would silently exchange the two sets of addresses on the reader's side.
        ProtoCodec.marshall(out, this.mediaProxyInfo, IpInfo.class);
        ProtoCodec.marshall(out, this.videoProxyInfo, IpInfo.class);
        out.putLong(this.micVersion);
        ProtoCodec.marshall(out, this.micUserNew, MicStatusInfo.class);
        // flag is written as a full int here, while the join request sends its flag as a short.
        out.putInt(this.flag);
        ProtoCodec.marshall(out, this.appidStr);
        out.putInt(this.appId);
        AppMethodBeat.o(28308);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28309);
        try {
            this.resCode = in.getInt();
            this.seqId = in.getInt();
            this.channelName = ProtoCodec.unmarshallString(in);
            this.cookie = ProtoCodec.unmarshallBytes(in);
            this.uid = in.getLong();
            this.sid = in.getLong();
            this.timestamp = in.getInt();
            this.sidTimestamp = in.getInt();
            this.tokenRemainSeconds = in.getInt();
            ProtoCodec.unmarshall(in, this.mediaProxyInfo, IpInfo.class);
            ProtoCodec.unmarshall(in, this.videoProxyInfo, IpInfo.class);
            this.micVersion = in.getLong();
            // The map is read with Short keys and MicStatusInfo values, matching the declared
            // type of micUserNew.
            ProtoCodec.unmarshall(in, this.micUserNew, Short.class, MicStatusInfo.class);
            this.flag = in.getInt();
            // The trailing app id fields are optional. With no bytes left after flag they are
            // skipped, but with some bytes that are too few, the reads underflow and the whole
            // message fails.
            if (in.hasRemaining()) {
                this.appidStr = ProtoCodec.unmarshallString(in);
                this.appId = in.getInt();
            }
            AppMethodBeat.o(28309);
        } catch (BufferUnderflowException e) {
            // Fields read before the underflow keep their new values, so a caught
            // InvalidProtocolData leaves this object partly updated.
            Logger.error("PCS_SDKJoinChannelRes", e.toString());
            InvalidProtocolData invalidProtocolData = new InvalidProtocolData(e);
            AppMethodBeat.o(28309);
            throw invalidProtocolData;
        }
    }

    /**
     * Collects the uid of every MicStatusInfo value and ignores the keys. Equal uids collapse, so
     * two entries that both have uid 7 give the set {7}.
     */
    public Set<Long> getMicUids() {
        AppMethodBeat.i(28310);
        Set<Long> uids = new HashSet<>();
        for (Map.Entry<Short, MicStatusInfo> wheat : this.micUserNew.entrySet()) {
            uids.add(wheat.getValue().uid);
        }
        AppMethodBeat.o(28310);
        return uids;
    }

    @Override
    public int protocolId() {
        return 27023;
    }
}
