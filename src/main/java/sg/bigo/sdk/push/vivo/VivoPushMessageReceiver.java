/*
 * Receives vivo push SDK callbacks: a clicked notification is only logged, while each registration
 * id is both logged and forwarded to PushTokenManager together with the code 31.
 */
package sg.bigo.sdk.push.vivo;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.token.PushTokenManager;

public class VivoPushMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage uPSNotificationMessage) {
        AppMethodBeat.i(25739);
        TraceLog.i("bigo-push", "VivoPushMessageReceiver#onNotificationMessageClicked : " + uPSNotificationMessage);
        AppMethodBeat.o(25739);
    }

    @Override
    public void onReceiveRegId(Context context, String str) {
        AppMethodBeat.i(25740);
        TraceLog.i("bigo-push", "VivoPushMessageReceiver#onReceiveRegId : token = " + str);
        // The id string is forwarded exactly as received, with no check for null or empty values.
        PushTokenManager.getInstance().forwardToken(str, 31);
        AppMethodBeat.o(25740);
    }
}
