package sg.bigo.cupid.featurelikeelite.proto.puller;

import com.tencent.matrix.trace.core.AppMethodBeat;

import live.sg.bigo.svcapi.options.RequestUICallback;

import sg.bigo.cupid.featurelikeelite.proto.a.CountListener;
import sg.bigo.cupid.featurelikeelite.proto.b.DelObjRes;

/**
 * Callback for a delete request, handled like the like response. resCode 0 is success, and any
 * other value is forwarded as the error code.
 */
public final class LikePublisher$3
extends RequestUICallback<DelObjRes> {
    final CountListener listener;

    public LikePublisher$3(CountListener countListener) {
        this.listener = countListener;
    }

    @Override
    public final void onUIResponse(DelObjRes delObjRes) {
        AppMethodBeat.i(45714);
        com.tencent.matrix.trace.core.AppMethodBeat.i(45719);
        new StringBuilder("handleSimpleRes seqId:").append(delObjRes.seqId).append(" resCode:").append(delObjRes.resCode);
        if (delObjRes.resCode == 0) {
            // dispatchResult accepts a null listener, so no check is needed here.
            LikePublisher.dispatchResult(this.listener, true, 0);
        } else {
            LikePublisher.dispatchResult(this.listener, false, delObjRes.resCode);
        }
        com.tencent.matrix.trace.core.AppMethodBeat.o(45719);
        AppMethodBeat.o(45714);
    }

    @Override
    public final void onUITimeout() {
        AppMethodBeat.i(45715);
        // A timeout reports code 13, as the other callbacks do.
        if (this.listener != null) {
            this.listener.onError(13);
        }
        AppMethodBeat.o(45715);
    }
}
