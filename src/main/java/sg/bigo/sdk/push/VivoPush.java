/*
 * Holds a vivo push SDK action listener whose only work is logging, under the bigo-push tag, the
 * state integer passed to onStateChanged.
 */
package sg.bigo.sdk.push;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.vivo.push.IPushActionListener;

import sg.bigo.log.TraceLog;

/**
 * 封装和vivo推送sdk相关操作.<br/>
 */
public final class VivoPush {
    /**
     * Logs the state that vivo's turnOnPush reports.
     */
    static final class VivoPushActionListener implements IPushActionListener {
        @Override
        public final void onStateChanged(int state) {
            AppMethodBeat.i(25333);
            TraceLog.i("bigo-push", "turnOnVivoPush onStateChanged:" + state);
            AppMethodBeat.o(25333);
        }
    }
}
