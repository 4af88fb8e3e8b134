/*
 * Session-level funnel stat. The constructor fixes the request key, origin and uid and stamps
 * startTime with SystemClock.uptimeMillis(). setAttrs and setAttr later fill the response code and
 * the request and response times from string pairs, which FunnelStat.copyFrom reads.
 */
package sg.bigo.sdk.message.funnel;

import android.os.SystemClock;
import android.util.Log;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.util.Map;

import sg.bigo.log.TraceLog;

public final class SessionFunnelStat extends SessionStatBase {
    public SessionFunnelStat(long reqKey, int origin, long myUid) {
        AppMethodBeat.i(16505);
        this.reqKey = reqKey;
        this.origin = origin;
        this.myUid = myUid;
        this.startTime = SystemClock.uptimeMillis();
        AppMethodBeat.o(16505);
    }

    @Override // sg.bigo.sdk.message.funnel.SessionStatBase
    public final String toString() {
        AppMethodBeat.i(16506);
        String sessionStatBase = super.toString();
        AppMethodBeat.o(16506);
        return sessionStatBase;
    }

    public final void setAttrs(Map<String, String> map) {
        AppMethodBeat.i(16507);
        for (Map.Entry<String, String> entry : map.entrySet()) {
            setAttr(entry.getKey(), entry.getValue());
        }
        AppMethodBeat.o(16507);
    }

    /**
     * Only rescode, reqtime and restime are recognised, and other keys are logged and ignored. The
     * hash test narrows the key and equals confirms it, while c keeps its 65535 starting value
     * when nothing matches. A null key or an unparsable number is caught and logged, leaving the
     * field unchanged.
     */
    public final void setAttr(String key, String value) {
        AppMethodBeat.i(16508);
        try {
            char c = 65535;
            int hashCode = key.hashCode();
            if (hashCode != 1095666795) {
                if (hashCode != 1097012877) {
                    if (hashCode == 1097513837 && key.equals("restime")) {
                        c = 2;
                    }
                } else if (key.equals("rescode")) {
                    c = 0;
                }
            } else if (key.equals("reqtime")) {
                c = 1;
            }
            if (c == 0) {
                this.resCode = Integer.valueOf(value);
            } else if (c == 1) {
                this.reqTime = Long.valueOf(value);
            } else if (c != 2) {
                Log.e("imsdk-message", "SessinFunnelStat#setAttr error, unsupported attr = " + key);
            } else {
                this.resTime = Long.valueOf(value);
            }
        } catch (Exception e) {
            TraceLog.e("imsdk-message", "SessinFunnelStat#setAttr error.", e);
        }
        AppMethodBeat.o(16508);
    }
}
