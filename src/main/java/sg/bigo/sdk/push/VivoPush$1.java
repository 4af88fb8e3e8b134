package sg.bigo.sdk.push;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.downstream.MessageListener;
import sg.bigo.sdk.push.downstream.PushReceiveMessage;

public final class VivoPush$1 implements MessageListener {
    final PushManager2 manager;

    public VivoPush$1(PushManager2 manager) {
        this.manager = manager;
    }

    @Override
    public final void onMessage(UidWrapper myUid, PushReceiveMessage msg) {
        AppMethodBeat.i(25288);
        TraceLog.i("bigo-push", "sign update token, " + msg);
        this.manager.scheduleRetry();
        AppMethodBeat.o(25288);
    }
}
