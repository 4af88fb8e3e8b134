/*
 * Wraps an RtmRequest so it can be sent over the LBS link, and tracks how it ends. getRequest,
 * getResponse, handleResponse and isRetryable all pass straight through to the wrapped handler.
 * run() gives the request a sequence id if it lacks one, reports it to the LbsImpl state observer,
 * and sends it through the link manager with a callback. On a response, the callback resets the
 * retry state and delivers the reply. On a timeout, it reports the failure and updates the retry
 * counters. The retry counters (retryCount, maxRetryCount, linkManager.failureCount) live on the
 * shared LbsImpl, so every task created on the same LbsImpl adjusts the same numbers.
 */
package sg.bigo.opensdk.rtm.internal.lbs;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.concurrent.atomic.AtomicInteger;

import sg.bigo.opensdk.proto.ProtoMessage;
import sg.bigo.opensdk.rtm.internal.RequestCallback2;
import sg.bigo.opensdk.rtm.internal.RtmRequest;
import sg.bigo.opensdk.rtm.internal.TimeoutConfig;

/**
 * Sends a request through the LBS link manager and tracks its outcome.
 */
final class LbsRequestTask<Req extends ProtoMessage, Res extends ProtoMessage> implements Runnable, RtmRequest<Req, Res>, LbsListener {

    /**
     * Static, so the count is shared by every task in the process, not kept per LbsImpl. It counts
     * timeouts and is set back to 0 on reaching 3.
     */
    private static AtomicInteger consecutiveFailures;
    private final RtmRequest<Req, Res> requestHandler;
    private final LbsImpl listener;
    /**
     * Returned by getUri.
     */
    protected String hostname;
    /**
     * Set at the start of run() and read in onRequestFinished, so run() must come before any
     * finish handling.
     */
    private long startTime;

    static {
        AppMethodBeat.i(28692);
        consecutiveFailures = new AtomicInteger(0);
        AppMethodBeat.o(28692);
    }

    public LbsRequestTask(String hostname, LbsImpl listener, RtmRequest<Req, Res> requestHandler) {
        this.hostname = hostname;
        this.listener = listener;
        this.requestHandler = requestHandler;
    }

    @Override
    public final boolean matches(Object request) {
        AppMethodBeat.i(28683);
        boolean result;
        // Only another LbsRequestTask can match. Matching is then decided by comparing the two
        // wrapped handlers.
        if (request instanceof LbsRequestTask) {
            LbsRequestTask task = (LbsRequestTask) request;
            if (this.requestHandler.matches(task.requestHandler)) {
                result = true;
                AppMethodBeat.o(28683);
                return result;
            }
        }
        result = false;
        AppMethodBeat.o(28683);
        return result;
    }

    @Override
    public final Req getRequest() {
        AppMethodBeat.i(28684);
        Req request = requestHandler.getRequest();
        AppMethodBeat.o(28684);
        return request;
    }

    @Override
    public final Res getResponse() {
        AppMethodBeat.i(28685);
        Res response = requestHandler.getResponse();
        AppMethodBeat.o(28685);
        return response;
    }

    @Override
    public final boolean handleResponse(Res response) {
        AppMethodBeat.i(28686);
        boolean handled = requestHandler.handleResponse(response);
        AppMethodBeat.o(28686);
        return handled;
    }

    @Override
    public final boolean isRetryable() {
        AppMethodBeat.i(28687);
        boolean retryable = requestHandler.isRetryable();
        AppMethodBeat.o(28687);
        return retryable;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(28688);
        startTime = System.currentTimeMillis();
        Req request = getRequest();

        // A sequence id of 0 is treated as unassigned and replaced with the value of
        // listener.getConnectionState().
        if (request.getSeqId() == 0) {
            request.setSeqId(this.listener.getConnectionState());
        }

        final int seqId = request.getSeqId();
        // Reports the sequence id, together with the request's URI, to the observer before the
        // send.
        onAddressUpdated(seqId, request.getUri());
        LbsImpl impl = this.listener;
        RequestCallback2 callback = new RequestCallback2() {
            @Override
            public final ProtoMessage createNewInstance() {
                AppMethodBeat.i(28680);
                // Each reply is decoded into a fresh instance from the wrapped handler, which is
                // why the cast to Res in onResponse holds.
                ProtoMessage response = getResponse();
                AppMethodBeat.o(28680);
                return response;
            }

            @Override
            public final void onResponse(ProtoMessage response) {
                AppMethodBeat.i(28681);
                // The backoff is reset before the reply is handled, so a handler that throws does
                // not lose the success.
                increaseBackoff();
                onProxyChanged(seqId, true);
                handleResponse((Res) response);
                AppMethodBeat.o(28681);
            }

            @Override
            public final void onTimeout() {
                AppMethodBeat.i(28682);
                onProxyChanged(seqId, false);
                // A timeout is counted as a used retry.
                onRequestFinished(true);
                AppMethodBeat.o(28682);
            }
        };
        impl.linkManager.send(request, callback);

        AppMethodBeat.o(28688);
    }

    @Override
    public final void onAddressUpdated(int seqId, int addressId) {
        AppMethodBeat.i(28689);
        if (this.listener.stateObserver != null) {
            this.listener.stateObserver.onAddressUpdated(seqId, addressId);
        }
        AppMethodBeat.o(28689);
    }

    @Override
    public final void onProxyChanged(int seqId, boolean isRespond) {
        AppMethodBeat.i(28690);
        if (this.listener.stateObserver != null) {
            this.listener.stateObserver.onProxyChanged(seqId, isRespond);
        }
        AppMethodBeat.o(28690);
    }

    /**
     * Resets retryCount to 0 and raises the allowed retries by one, capped at 3. For example,
     * successes take maxRetryCount from 1 to 2 to 3, and then it stays at 3.
     */
    protected final void increaseBackoff() {
        LbsImpl impl = this.listener;
        impl.retryCount = 0;
        if (impl.maxRetryCount < 3) {
            impl.maxRetryCount++;
        }
    }

    protected final void onRequestFinished(boolean isMaxRetry) {
        AppMethodBeat.i(28691);

        if (isMaxRetry) {
            // The third consecutive failure resets the counter to 0, so it cycles 1, 2, 0.
            int consecutiveFailureCount = consecutiveFailures.incrementAndGet();
            if (consecutiveFailureCount >= 3) {
                consecutiveFailures.set(0);
            }
        }

        isRetryable();

        if (System.currentTimeMillis() - startTime > 0L) {
            TimeoutConfig.getReadTimeout();
        }

        LbsImpl impl = this.listener;
        // Trace: with maxRetryCount at 3, the third timeout makes retryCount 3. That bumps
        // failureCount and drops the cap to 1. retryCount is not reset, so each further timeout
        // also bumps failureCount until a response calls increaseBackoff.
        if (isMaxRetry) {
            impl.retryCount++;
        }
        if (impl.linkManager != null && impl.retryCount >= impl.maxRetryCount) {
            impl.linkManager.failureCount++;
            impl.maxRetryCount = 1;
        }

        // The disconnect timeout is stopped when the link is up or the session is logged in.
        if (this.listener.linkManager.isConnected() || this.listener.isLoggedIn()) {
            this.listener.stopDisconnectTimeout();
        }

        AppMethodBeat.o(28691);
    }

    @Override
    public final String getUri() {
        return this.hostname;
    }
}
