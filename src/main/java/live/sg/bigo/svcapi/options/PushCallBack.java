/*
 * Base for push receivers. Each instance takes the next value of a shared atomic counter seeded
 * from elapsed realtime, and equals and hashCode use only that value.
 */
package live.sg.bigo.svcapi.options;

import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.svcapi.IProtocol;

public abstract class PushCallBack<E extends IProtocol> extends ProtocolCallback<E> {
    private static AtomicInteger sHashCodeGenerator = new AtomicInteger((int) SystemClock.elapsedRealtime());

    private int mHashCode = sHashCodeGenerator.addAndGet(1);

    public abstract void onPush(E res);

    /**
     * The raw overload does nothing by default, and needRawPush returns false unless overridden.
     */
    public void onPush(ByteBuffer raw, int appId, int seqId, String className) {
    }

    public boolean needRawPush() {
        return false;
    }

    @Override
    public int hashCode() {
        return mHashCode;
    }

    @Override
    public boolean equals(Object obj) {
        // Null, or any object that is not a PushCallBack, falls back to Object.equals.
        if (obj == null || !(obj instanceof PushCallBack)) {
            return super.equals(obj);
        }

        PushCallBack<?> that = (PushCallBack<?>) obj;
        return mHashCode == that.mHashCode;
    }

}
