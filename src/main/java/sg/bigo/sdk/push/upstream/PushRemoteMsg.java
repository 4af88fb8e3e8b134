/*
 * Holds the value type for an upstream message and its builders. Callers fill a
 * PushRemoteMsgBuilder, whose build() copies the routing fields into a new PushRemoteMsg and
 * stamps the current time. It also records whether the calling process is the UI process, then
 * encodes data and extra according to encodeType. The message fields stay public and mutable; only
 * the timestamp is fixed at construction.
 */
package sg.bigo.sdk.push.upstream;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.push.PushUtils;

public final class PushRemoteMsg implements RemoteMsg {
    /**
     * Payload after encoding by the builder; it is the plain text when encodeType is 0.
     */
    public String encodedData;
    public String encodedExtra;
    public long msgId;
    public int pushType = 1;
    public int subType = -1;
    private final long timestamp;
    public int type = -1;
    public boolean uiProcess = true;

    /**
     * The byte argument is unused; this simply delegates to the public constructor.
     */
    PushRemoteMsg(long timestamp, byte b) {
        this(timestamp);
    }

    public PushRemoteMsg(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public final int getPushType() {
        return this.pushType;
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
    public final long getMsgId() {
        return this.msgId;
    }

    public int encodeType = 0;

    @Override
    public final String getEncodedData() {
        return this.encodedData;
    }

    @Override
    public final int getEncodeType() {
        return this.encodeType;
    }

    @Override
    public final String getEncodedExtra() {
        return this.encodedExtra;
    }

    @Override
    public final boolean isUiProcess() {
        return this.uiProcess;
    }

    @Override
    public final long getTimestamp() {
        return this.timestamp;
    }

    /**
     * Omits the timestamp and both encoded payloads.
     */
    @Override
    public final String toString() {
        AppMethodBeat.i(25658);
        String str = "PushRemoteMsg:[mType=" + this.type + ", mSubType=" + this.subType + ", mMsgId=" + this.msgId + ", mUiProcess=" + this.uiProcess + ", mPushType=" + this.pushType + ", mEncodeType=" + this.encodeType + ", ]";
        AppMethodBeat.o(25658);
        return str;
    }

    /**
     * Self-typed builder whose defaults match PushRemoteMsg: pushType 1, type and subType -1,
     * encodeType 0.
     */
    public abstract static class AbstractBuilder<T extends AbstractBuilder<T>> {
        public int encodeType;
        public long msgId;
        /**
         * Package-private, so only code in this package can change it from 1.
         */
        int pushType;
        public int subType;
        public int type;

        public AbstractBuilder() {
            this.pushType = 1;
            this.type = -1;
            this.subType = -1;
            this.encodeType = 0;
        }

        /**
         * msgId is copied as set, or 0 if never assigned; nothing here generates one.
         */
        PushRemoteMsg build() {
            PushRemoteMsg pushRemoteMsg = new PushRemoteMsg(System.currentTimeMillis(), (byte) 0);
            pushRemoteMsg.pushType = this.pushType;
            pushRemoteMsg.type = this.type;
            pushRemoteMsg.subType = this.subType;
            pushRemoteMsg.encodeType = this.encodeType;
            pushRemoteMsg.msgId = this.msgId;
            // uiProcess reflects the process that calls build(), not any builder field.
            pushRemoteMsg.uiProcess = PushUtils.isUiProcess(PushUtils.getAppContext());
            return pushRemoteMsg;
        }
    }

    public static final class PushRemoteMsgBuilder extends AbstractBuilder<PushRemoteMsgBuilder> {
        public String data = null;
        public String extra = null;

        @Override
        public final PushRemoteMsg build() {
            AppMethodBeat.i(25656);
            PushRemoteMsg build = super.build();
            // Both payloads use the same encodeType, so an unsupported type throws before any
            // message is returned.
            build.encodedData = encode(this.data, this.encodeType);
            build.encodedExtra = encode(this.extra, this.encodeType);
            AppMethodBeat.o(25656);
            return build;
        }

        /**
         * Maps encodeType 0 to the unchanged string, 3 to PushUtils.encodeBase64 and 4 to
         * PushUtils.encryptToBase64. Any other value, such as 1 or 2, throws
         * UnsupportedOperationException. A null string with type 0 stays null.
         */
        private static String encode(String str, int encodeType) {
            AppMethodBeat.i(25657);
            if (encodeType == 0) {
                AppMethodBeat.o(25657);
                return str;
            } else if (encodeType == 3) {
                String encodeBase64 = PushUtils.encodeBase64(str);
                AppMethodBeat.o(25657);
                return encodeBase64;
            } else if (encodeType == 4) {
                String encryptToBase64 = PushUtils.encryptToBase64(str);
                AppMethodBeat.o(25657);
                return encryptToBase64;
            } else {
                UnsupportedOperationException unsupportedOperationException = new UnsupportedOperationException("not support encode type for string:" + encodeType);
                AppMethodBeat.o(25657);
                throw unsupportedOperationException;
            }
        }
    }
}
