/*
 * Push message that records only its push type, a receive timestamp and whether it needs an
 * acknowledgement.
 */
package sg.bigo.sdk.push.downstream;

public final class TimedMessage extends PushMessage {

    public final boolean needAck;
    public final long timeStamp;

    public static TimedMessage create(long timeStamp, int pushType, boolean needAck) {
        return new TimedMessage(timeStamp, pushType, needAck);
    }

    private TimedMessage(long timeStamp, int pushType, boolean needAck) {
        super(pushType, 0, -1);
        this.needAck = needAck;
        this.timeStamp = timeStamp;
    }

    public TimedMessage(int pushType, boolean needAck) {
        super(pushType, 0, -1);
        this.needAck = needAck;
        // This constructor stamps the current time, while create takes the timestamp from the
        // caller.
        this.timeStamp = System.currentTimeMillis();
    }

    @Override
    public long getTimestamp() {
        return this.timeStamp;
    }
}
