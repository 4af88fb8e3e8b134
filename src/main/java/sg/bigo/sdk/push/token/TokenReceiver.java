/*
 * Handles two token broadcasts: ACTION_REGET_TOKEN schedules a retry through PushManager2, and
 * ACTION_INVALID_FCM_TOKEN reports the "token" extra as an invalid type-1 token, sets the invalid
 * flag and resets StringFilter. A null intent and any other action are ignored.
 */
package sg.bigo.sdk.push.token;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.filter.StringFilter;

public class TokenReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        AppMethodBeat.i(25616);
        if (intent == null) {
            AppMethodBeat.o(25616);
        } else if ("ACTION_REGET_TOKEN".equals(intent.getAction())) {
            PushManager2.getInstance().scheduleRetry();
            AppMethodBeat.o(25616);
        } else {
            if ("ACTION_INVALID_FCM_TOKEN".equals(intent.getAction())) {
                String string = intent.getStringExtra("token");
                // An empty or missing extra makes reportInvalidToken return at once, but the flag
                // and filter reset below still run.
                TokenReport.reportInvalidToken(PushUtils.getAppContext(), string, 1);
                TokenStorage.saveInvalidTokenFlag(true);
                StringFilter.reset();
            }
            AppMethodBeat.o(25616);
        }
    }
}
