/*
 * One frame of a framed push message: packageIndex is its slot among packageSize frames, payload
 * its share of the content, and timestamp, tag and encodeType are taken from frame 0 when frames
 * are joined.
 */
package sg.bigo.sdk.push.downstream;

final class PushMessageV2 extends PushMessage2 {
    int packageSize;
    int packageIndex;
    int encodeType;
    long timestamp;
    String tag;
    String payload;

    @Override
    public final long getTimestamp() {
        return timestamp;
    }

    @Override
    public final String toString() {
        return "PushDownstreamMsgV2:[" + super.toString() + "mPkgSize=" + packageSize + ", mPkgIndex=" + packageIndex + ", mEncodeType=" + encodeType + ", ]";
    }

    protected PushMessageV2() {
        super(0, 0, 0, 0);
    }
}
