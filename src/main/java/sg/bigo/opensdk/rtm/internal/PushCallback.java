/*
 * Push callback base whose identity is a per-instance number drawn from a shared counter, so
 * equals and hashCode treat each instance as distinct in hash-based collections.
 */
package sg.bigo.opensdk.rtm.internal;

import android.os.SystemClock;

import sg.bigo.opensdk.proto.ProtoMessage;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 协议推送结果回调
 */
public abstract class PushCallback<E extends ProtoMessage> extends ProtocolCallback<E> {

    /**
     * Seeded from the uptime clock cast to int; each new instance takes the next value.
     */
    private static AtomicInteger sHashCodeGenerator = new AtomicInteger((int) SystemClock
            .elapsedRealtime());
    private int mHashCode = sHashCodeGenerator.addAndGet(1);

    /**
     * needRaw设置为false时回调调用
     */
    public abstract void onPush(E bean);

    public boolean needRawPush() {
        return false;
    }

    /**
     * String timestamp: 推包时间.
     */
    public void onPush(ByteBuffer buffer, int pos, int resUri, String timestamp) {
    }

    @Override
    public int hashCode() {
        return this.mHashCode;
    }

    @Override
    public boolean equals(Object other) {
        if (other != null && other instanceof PushCallback) {
            return this.mHashCode == ((PushCallback) other).mHashCode;
        }
        // Anything that is not a PushCallback falls back to Object identity.
        return super.equals(other);
    }

}
