/*
 * Turns a callback-based call into a blocking one: get starts the AsynCall, then waits up to
 * timeoutMillis on a one-slot queue that the callback fills. A null result, a timeout or an
 * interrupt all give defaultValue. An exception of type E thrown by the call itself reaches the
 * caller of get.
 */
package sg.bigo.bigohttp.utils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import sg.bigo.bigohttp.Callback;

public final class AsynToSyn<T, E extends Exception> {
    /**
     * Capacity one: the callback's offer puts in a single value, and the poll in get takes it out.
     */
    BlockingQueue<T> queue;
    private final long timeoutMillis;
    private AsynCall<T, E> asyncCall;
    final T defaultValue;

    public interface AsynCall<T, E extends Exception> {
        void call(Callback<T> callback) throws E;
    }

    public AsynToSyn(AsynCall<T, E> asynCall, T defaultValue, long timeoutMillis) {
        AppMethodBeat.i(10249);
        this.queue = new ArrayBlockingQueue<>(1);
        this.asyncCall = asynCall;
        this.defaultValue = defaultValue;
        this.timeoutMillis = timeoutMillis;
        AppMethodBeat.o(10249);
    }

    public final T get() throws E {
        AppMethodBeat.i(10250);
        this.asyncCall.call(new Callback<T>() {
            @Override
            public final void onFinish(T data) {
                AppMethodBeat.i(10248);
                // A BlockingQueue rejects null, so a null result is replaced with defaultValue
                // before offer.
                if (data == null) {
                    data = AsynToSyn.this.defaultValue;
                }
                AsynToSyn.this.queue.offer(data);
                AppMethodBeat.o(10248);
            }
        });
        T result;
        try {
            result = this.queue.poll(this.timeoutMillis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            AppMethodBeat.o(10250);
            return this.defaultValue;
        }
        if (result == null) {
            AppMethodBeat.o(10250);
            return this.defaultValue;
        }
        AppMethodBeat.o(10250);
        return result;
    }
}
