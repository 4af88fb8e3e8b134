/*
 * Fully decoded downstream push message handed to listeners. Factories build it from a raw packet,
 * from a stored version-one record, or from already decoded parts. The packet and decode paths run
 * the payload and tag through a decoding step chosen by an integer type, which fills either the
 * byte payload or the string payload.
 */
package sg.bigo.sdk.push.downstream;

import android.os.Bundle;

import sg.bigo.sdk.push.PushUtils;

public final class PushReceiveMessage extends PushMessage2 {

    public final Bundle extras;
    public final String content;

    public final long timeStamp;
    public byte[] data;
    public String dataStr;
    public String extraData;

    public static PushReceiveMessage create(long timeStamp, int pushType, int type, int subType, long msgId, String content, Bundle extras, byte[] data, String dataStr, String ext) {
        return new PushReceiveMessage(timeStamp, pushType, type, subType, msgId, content, extras, data, dataStr, ext);
    }

    static PushReceiveMessage createFromDecode(long timeStamp, int pushType, int type, int subType, long msgId, String dataStr, String ext, int decodeType) {
        return new PushReceiveMessage(timeStamp, pushType, type, subType, msgId, null, null, dataStr, ext, decodeType);
    }

    static PushReceiveMessage fromPacket(PushMessageV2 p) {
        // The packet payload becomes the data string and the tag becomes the extra data, both
        // decoded according to the packet's encodeType.
        return new PushReceiveMessage(p.timestamp, p.type, p.subType, p.cmd, p.msgId, null, null, p.payload, p.tag, p.encodeType);
    }

    static PushReceiveMessage fromRecord(PushMessageV1 record) {
        // Record messages get the current time and keep their text and extras as content; with
        // decode type 0 and null inputs, all payload fields stay null.
        return new PushReceiveMessage(System.currentTimeMillis(), record.type, record.subType, record.cmd, record.msgId, record.text, record.extras, null, null, 0);
    }

    public PushReceiveMessage(long timeStamp, int pushType, int type, int subType, long msgId, String content, Bundle extras, byte[] data, String dataStr, String ext) {
        super(pushType, type, subType, msgId);
        this.timeStamp = timeStamp;
        this.content = content;
        this.extras = extras;
        this.data = data;
        this.dataStr = dataStr;
        this.extraData = ext;
    }

    private PushReceiveMessage(long timeStamp, int pushType, int type, int subType, long msgId, String content, Bundle extras, String dataStr, String ext, int decodeType) {
        super(pushType, type, subType, msgId);
        this.timeStamp = timeStamp;
        this.content = content;
        this.extras = extras;
        // Each case leaves one of data and dataStr null, and extra data is always a string. Types
        // 1 and 3 use Base64 and types 2 and 4 use PushUtils decryption. Types 1 and 2 yield
        // bytes, types 3 and 4 yield a string, and type 0 keeps both strings as given.
        switch (decodeType) {
            case 0:
                this.data = null;
                this.dataStr = dataStr;
                this.extraData = ext;
                break;
            case 1:
                this.data = PushUtils.decodeBase64(dataStr);
                this.dataStr = null;
                this.extraData = PushUtils.decodeBase64ToString(ext);
                break;
            case 2:
                this.data = PushUtils.decryptToBytes(dataStr);
                this.dataStr = null;
                this.extraData = PushUtils.decryptToString(ext);
                break;
            case 3:
                this.data = null;
                this.dataStr = PushUtils.decodeBase64ToString(dataStr);
                this.extraData = PushUtils.decodeBase64ToString(ext);
                break;
            case 4:
                this.data = null;
                this.dataStr = PushUtils.decryptToString(dataStr);
                this.extraData = PushUtils.decryptToString(ext);
                break;
            default:
                // Any other decode type fails construction, so a packet with an unknown encodeType
                // throws from fromPacket.
                throw new UnsupportedOperationException("not support decode type :" + decodeType);
        }
    }

    @Override
    public long getTimestamp() {
        return this.timeStamp;
    }

    @Override
    public String toString() {
        // Reports only whether each payload field is present, so the log never shows payload
        // contents.
        return "PushReceiveMessage:[" + super.toString() + "mData=" + (this.data != null) + ", mDataStr=" + (this.dataStr != null) + ", mExtraData=" + (this.extraData != null) + ", ]";
    }
}
