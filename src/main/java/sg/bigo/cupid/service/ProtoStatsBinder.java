/*
 * Binder stub for IStatisticManager that forwards each incoming IPC call to the process-wide
 * ProtoStatReporter singleton. Methods that post tasks first check the reporter's mConnectionState
 * and drop the call when it is null. The remaining methods call reporter methods directly with no
 * such check. Posted tasks run on the reporter's mainHandler, so a call arriving on a binder
 * thread only enqueues work and returns.
 */
package sg.bigo.cupid.service;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.report.ProtoStatReporter;

import sg.bigo.cupid.ipc.IStatisticManager;

public final class ProtoStatsBinder extends IStatisticManager.Stub {
    /**
     * Returns the current connection state, or 0 when mConnectionState is null. With a state, it
     * posts a send mark for reqId tagged with that state, and a finish mark for the same state
     * after timeout ms; for example, timeout 3000 runs MarkFinishedTask about 3 s later.
     */
    @Override
    public final int recordValue(int reqId, long timeout) {
        AppMethodBeat.i(49009);
        ProtoStatReporter reporter = ProtoStatReporter.getInstance();
        int newFakeReq = 0;
        if (reporter.mConnectionState != null) {
            newFakeReq = reporter.mConnectionState.getConnectionState();
            reporter.mainHandler.post(new ProtoStatReporter.MarkSendTask(reporter, reqId, newFakeReq));
            reporter.mainHandler.postDelayed(new ProtoStatReporter.MarkFinishedTask(reporter, newFakeReq), timeout);
        }
        new StringBuilder("reportProtoStatisticMarkHttpRequest fakeUri: ").append(reqId).append(" httpTimeout: ").append(timeout).append(" fakeSeq: ").append(newFakeReq);
        AppMethodBeat.o(49009);
        return newFakeReq;
    }

    /**
     * Posts a success record for reqId carrying resCode; nothing is posted when mConnectionState
     * is null.
     */
    @Override
    public final void addCount(int reqId, int resCode) {
        AppMethodBeat.i(49010);
        new StringBuilder("reportProtoStatisticMarkReqSucceed fakeUri: ").append(reqId).append(" succeedMillis: ").append(resCode);
        ProtoStatReporter reporter = ProtoStatReporter.getInstance();
        if (reporter.mConnectionState != null) {
            reporter.mainHandler.post(new ProtoStatReporter.ReqSucceedTask(reporter, reqId, resCode));
        }
        AppMethodBeat.o(49010);
    }

    /**
     * Calls markFailed on the reporter directly, without the mConnectionState check used by the
     * posting methods.
     */
    @Override
    public final void startTiming(int reqId) {
        AppMethodBeat.i(49011);
        new StringBuilder("reportProtoStatisticMarkReqCanceled fakeReq: ").append(reqId);
        ProtoStatReporter.getInstance().markFailed(reqId);
        AppMethodBeat.o(49011);
    }

    /**
     * Posts a failure record for reqId, only when mConnectionState is set.
     */
    @Override
    public final void stopTiming(int reqId) {
        AppMethodBeat.i(49012);
        new StringBuilder("reportProtoStatisticMarkReqFailed fakeUri: ").append(reqId);
        ProtoStatReporter reporter = ProtoStatReporter.getInstance();
        if (reporter.mConnectionState != null) {
            reporter.mainHandler.post(new ProtoStatReporter.ReqFailedTask(reporter, reqId));
        }
        AppMethodBeat.o(49012);
    }

    /**
     * Posts a success mark for reqId under the same mConnectionState guard.
     */
    @Override
    public final void reset(int reqId) {
        AppMethodBeat.i(49013);
        new StringBuilder("reportProtoStatisticMarkHttpResponse fakeUri: ").append(reqId);
        ProtoStatReporter reporter = ProtoStatReporter.getInstance();
        if (reporter.mConnectionState != null) {
            reporter.mainHandler.post(new ProtoStatReporter.MarkSucceedTask(reporter, reqId));
        }
        AppMethodBeat.o(49013);
    }

    /**
     * Makes the same call as flush: markFinished on the given id, run directly.
     */
    @Override
    public final void enable(int reqId) {
        AppMethodBeat.i(49014);
        new StringBuilder("reportProtoStatisticMarkTimeout fakeReq: ").append(reqId);
        ProtoStatReporter.getInstance().markFinished(reqId);
        AppMethodBeat.o(49014);
    }

    /**
     * Records a net sample of uri with code as its second value.
     */
    @Override
    public final void setLimit(int uri, int code) {
        AppMethodBeat.i(49015);
        new StringBuilder("reportProtoStatisticReportEvent uri: ").append(uri).append(" costMillis: ").append(code);
        ProtoStatReporter.getInstance().recordNetSample(uri, code);
        AppMethodBeat.o(49015);
    }

    /**
     * Goes through the same recordNetSample path as setLimit, with 0 as the second value.
     */
    @Override
    public final void disable(int uri) {
        AppMethodBeat.i(49016);
        new StringBuilder("reportProtoStatisticReportEventFailed uri: ").append(uri);
        ProtoStatReporter.getInstance().recordNetSample(uri, 0);
        AppMethodBeat.o(49016);
    }

    /**
     * Calls markSend with uri and rescode as its two arguments.
     */
    @Override
    public final void setThreshold(int uri, int rescode) {
        AppMethodBeat.i(49017);
        new StringBuilder("reportProtoStatisticMarkSend uri: ").append(uri).append(", seq:").append(rescode);
        ProtoStatReporter.getInstance().markSend(uri, rescode);
        AppMethodBeat.o(49017);
    }

    /**
     * Only rescode reaches markSucceed; tag is not passed on to the reporter.
     */
    @Override
    public final void addValue(int rescode, int tag) {
        AppMethodBeat.i(49018);
        new StringBuilder("reportProtoStatisticMarkRev seq: ").append(rescode).append(", rescode:").append(tag);
        ProtoStatReporter.getInstance().markSucceed(rescode);
        AppMethodBeat.o(49018);
    }

    /**
     * Same path as enable: markFinished on reqId, called without the mConnectionState check.
     */
    @Override
    public final void flush(int reqId) {
        AppMethodBeat.i(49019);
        new StringBuilder("reportProtoStatisticMarkTimeOut uri: ").append(reqId);
        ProtoStatReporter.getInstance().markFinished(reqId);
        AppMethodBeat.o(49019);
    }
}
