package sg.bigo.sdk.push;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.vivo.push.IPushActionListener;

import sg.bigo.log.TraceLog;

final class VivoPush$1 implements IPushActionListener {

    @Override
    public final void onStateChanged(int state) {
        AppMethodBeat.i(25333);
        TraceLog.i("bigo-push", "turnOnVivoPush onStateChanged:" + state);
        AppMethodBeat.o(25333);
    }
}
