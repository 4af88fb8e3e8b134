/*
 * Wire message for a caller's invitation: caller and callee uids, the caller's call id, three
 * ProtoCodec-encoded strings and a UserDetail map. size sums the same fields marshall writes, and
 * unmarshall reads them back in that order, so a reordering has to be made in all three methods
 * together. seq is always 0 and setSeq ignores its value.
 */
package sg.bigo.opensdk.rtm.call2;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.opensdk.proto.ProtoCodec;
import sg.bigo.opensdk.proto.ProtoMessage;

/**
 * 主叫邀请信息
 * uri：0x32c8
 */

 public final class CallInvite implements ProtoMessage {
    public long callerUid;         // 主叫uid
    public long calleeUid;         // 被叫uid
    public int callerCallId;       // 主叫callid
    public String callerInfo;      // 主叫信息
    public String channelId;       // 频道信息
    public String content;         // 邀请信息
    public UserDetail userDetail;  // 其它信息
    /**
     * userDetail starts non-null so the codec methods can call it directly, and unmarshall decodes
     * into this instance.
     */
    public CallInvite(){
        AppMethodBeat.i(28435);
        userDetail = new UserDetail();
        AppMethodBeat.o(28435);
    }

    @Override
    public String toString() {
        AppMethodBeat.i(28436);
        String str = "";
        str += "callerUid (" + callerUid + ") ";
        str += "calleeUid (" + calleeUid + ") ";
        str += "callerCallId (" + callerCallId + ") ";
        str += "channelId (" + channelId + ") ";
        str += "content (" + content + ") ";
        str += "userDetail (" + userDetail.toString() + ") ";

        AppMethodBeat.o(28436);
        return str;
    }

    @Override
    public int uri() {
        return 0x32c8;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
        // this message carries no sequence id
    }

    @Override
    public int size() {
        AppMethodBeat.i(28437);
        // The fixed header is 8 + 8 + 4 = 20 bytes for the two uids and the call id; the three
        // string sizes and the map size come from ProtoCodec and UserDetail, so the total grows
        // with their contents.
        int size = 8 + 8 + 4 + ProtoCodec.calcMarshallSize(callerInfo) + ProtoCodec.calcMarshallSize(channelId) + ProtoCodec.calcMarshallSize(content) + userDetail.size();
        AppMethodBeat.o(28437);
        return size;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        AppMethodBeat.i(28438);
        out.putLong(callerUid);
        out.putLong(calleeUid);
        out.putInt(callerCallId);
        // The strings go out as callerInfo, channelId, content, and unmarshall reads them back by
        // position alone, so this order and the one below must match.
        ProtoCodec.marshall(out, callerInfo);
        ProtoCodec.marshall(out, channelId);
        ProtoCodec.marshall(out, content);
        userDetail.marshall(out);

        AppMethodBeat.o(28438);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        AppMethodBeat.i(28439);
        try {
            callerUid = in.getLong();
            calleeUid = in.getLong();
            callerCallId = in.getInt();
            callerInfo = ProtoCodec.unmarshallString(in);
            channelId = ProtoCodec.unmarshallString(in);
            content = ProtoCodec.unmarshallString(in);
            userDetail.unmarshall(in);
        } catch (BufferUnderflowException e) {
            InvalidProtocolData ex =new InvalidProtocolData(e);
            AppMethodBeat.o(28439);
            throw ex;
        }
        AppMethodBeat.o(28439);
    }
}
