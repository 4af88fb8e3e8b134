/*
 * Broadcast receiver that, for any intent whatever its action, calls YYService.startCheck to start
 * the service with the CHECK action.
 */
package sg.bigo.cupid.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class YYReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        AppMethodBeat.i(49020);
        String action = intent.getAction();
        new StringBuilder("YYReceiver:").append(action);
        YYService.startCheck(context);
        AppMethodBeat.o(49020);
    }
}
