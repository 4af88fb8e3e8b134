/*
 * Broadcast receiver that, for any intent it gets, makes the shared PushTokenManager invalidate
 * the token through its current delegate.
 */
package sg.bigo.sdk.push.token;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.matrix.trace.core.AppMethodBeat;

public class AccountChangeReceiver extends BroadcastReceiver {
    public void onReceive(Context context, Intent intent) {
        AppMethodBeat.i(25586);
        PushTokenManager.getInstance().invalidate();
        AppMethodBeat.o(25586);
    }
}
