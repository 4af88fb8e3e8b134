/*
 * Turns a callback-style protocol request into a Bolts Task. doRequest sends the stored request
 * with this object as the callback and returns the task. A response completes the task with that
 * result, and an error or timeout completes it with a ProtocolException. Each instance owns one
 * TaskCompletionSource and so completes a single task.
 */
package sg.bigo.cupid.util.protocol;

import bolts.Task;
import bolts.TaskCompletionSource;

import live.sg.bigo.svcapi.options.RequestCallback;

import sg.bigo.svcapi.IProtocol;

public abstract class IProtocolTaskSubject<R extends IProtocol> extends RequestCallback<R> {
    private static final String TAG = "IProtocolTaskSubject";
    private IProtocol req;
    private TaskCompletionSource<R> taskSource;

    protected IProtocolTaskSubject(IProtocol iProtocol) {
        this.req = iProtocol;
        this.taskSource = new TaskCompletionSource<>();
    }

    public Task<R> doRequest() {
        ProtocolRequester.sendRequest(this.req, null, this);
        return this.taskSource.getTask();
    }

    @Override
    public final void onError(int code) {
        new StringBuilder("onError() called with: code = [").append(code).append("]");
        super.onError(code);
        this.taskSource.setError(new ProtocolException(code));
    }

    @Override
    public final void onResponse(R r) {
        new StringBuilder("onResponse() called with: r = [").append(r).append("]");
        this.taskSource.setResult(r);
    }

    @Override
    public final void onTimeout() {
        // A timeout is reported as a ProtocolException with error code 13.
        this.taskSource.setError(new ProtocolException(13));
    }
}
