/*
 * Value object describing one upstream outcome: the constructor fixes success, push type, error
 * code and a local flag, while type, subtype, msgId, UI-process flag and time are public mutable
 * fields set afterwards. create builds a local failure result from a RemoteMsg, and toString lists
 * every field for logs.
 */
package sg.bigo.sdk.push.upstream;

import com.tencent.matrix.trace.core.AppMethodBeat;

public final class PushUpstreamResult implements UpstreamAck {
    public long time;
    public int type;
    public int subType;
    public long msgId;
    public boolean uiProcess;
    final boolean success;
    final int pushType;
    final int errorCode;
    final boolean local;

    static PushUpstreamResult create(RemoteMsg remoteMsg, int errorCode) {
        AppMethodBeat.i(25675);
        // Results from this factory always have success false and local true, with the push type
        // taken from the message.
        PushUpstreamResult pushUpstreamResult = new PushUpstreamResult(false, remoteMsg.getPushType(), errorCode, true);
        pushUpstreamResult.msgId = remoteMsg.getMsgId();
        pushUpstreamResult.type = remoteMsg.getType();
        pushUpstreamResult.subType = remoteMsg.getSubType();
        pushUpstreamResult.uiProcess = remoteMsg.isUiProcess();
        // Wall-clock time in milliseconds since the epoch, stamped when the result is built.
        pushUpstreamResult.time = System.currentTimeMillis();
        AppMethodBeat.o(25675);
        return pushUpstreamResult;
    }

    public PushUpstreamResult(boolean success, int pushType, int errorCode, boolean local) {
        this.success = success;
        this.pushType = pushType;
        this.errorCode = errorCode;
        this.local = local;
    }

    @Override
    public final int getType() {
        return this.type;
    }

    @Override
    public final int getSubType() {
        return this.subType;
    }

    @Override
    public final String toString() {
        AppMethodBeat.i(25676);
        String str = "mSuccess=" + this.success + ", mLocal=" + this.local + ", mErrorCode=" + this.errorCode + ", mPushType=" + this.pushType + ", mType=" + this.type + ", mSubType=" + this.subType + ", mMsgId=" + this.msgId + ", mTime=" + this.time + ", mUiProcess=" + this.uiProcess + ", ";
        AppMethodBeat.o(25676);
        return str;
    }
}
