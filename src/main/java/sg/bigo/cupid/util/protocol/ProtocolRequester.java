/*
 * Sends a protocol request once the service is bound and reports local failures through the
 * callback's onError. sendRequest accepts either a built request or a creator. dispatchRequest
 * then runs through ServiceReadyUtil.runWhenServiceBound, builds the request from the creator only
 * when none was given, and passes it to ProtoSourceHelper.
 */
package sg.bigo.cupid.util.protocol;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.sdk.network.proto.ProtoSourceHelper;
import live.sg.bigo.svcapi.options.RequestCallback;

import sg.bigo.cupid.proto.YYServiceUnboundException;
import sg.bigo.cupid.util.ServiceReadyUtil;
import sg.bigo.svcapi.IProtocol;

public final class ProtocolRequester {

    public interface ProtocolCreator {
        IProtocol create() throws YYServiceUnboundException;
    }

    /**
     * Throws IllegalArgumentException at once when both the request and the creator are null.
     * Otherwise the send may happen later, so outcomes arrive only through the callback.
     */
    static <R extends IProtocol> void sendRequest(IProtocol iProtocol, ProtocolCreator protocolCreator, RequestCallback<R> requestCallback) {
        AppMethodBeat.i(49639);
        if (iProtocol != null || protocolCreator != null) {
            ServiceReadyUtil.runWhenServiceBound(() -> dispatchRequest(iProtocol, protocolCreator, requestCallback));
            AppMethodBeat.o(49639);
            return;
        }
        IllegalArgumentException illegalArgumentException = new IllegalArgumentException("req and creator can not be both null!");
        AppMethodBeat.o(49639);
        throw illegalArgumentException;
    }

    private static void dispatchRequest(IProtocol iProtocol, ProtocolCreator protocolCreator, RequestCallback requestCallback) {
        AppMethodBeat.i(49640);
        // A given request takes precedence over the creator. The creator runs only after binding,
        // and if it throws YYServiceUnboundException the callback gets error -1 and nothing is
        // sent.
        if (iProtocol == null && protocolCreator != null) {
            try {
                iProtocol = protocolCreator.create();
            } catch (YYServiceUnboundException e) {
                requestCallback.onError(-1);
                AppMethodBeat.o(49640);
                return;
            }
        }
        // If ProtoSourceHelper rejects the send, the callback gets error -2.
        if (!ProtoSourceHelper.getInstance().send(iProtocol, requestCallback)) {
            requestCallback.onError(-2);
        }
        AppMethodBeat.o(49640);
    }
}
