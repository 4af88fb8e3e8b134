package sg.bigo.opensdk.lbs.client;

import android.os.SystemClock;

import sg.bigo.opensdk.proto.ProtoMessage;

/**
 * The answer to one LBS request. The response type is the class's type argument; onTimeout comes
 * instead when none arrives.
 */
public abstract class LbsResponseCallback<T extends ProtoMessage> {
    private final long startTime = SystemClock.elapsedRealtime();

    protected abstract void onRes(T res);

    public void onTimeout() {
    }

    /** Milliseconds since the request was made. */
    public long getElapsedTime() {
        return SystemClock.elapsedRealtime() - startTime;
    }
}
