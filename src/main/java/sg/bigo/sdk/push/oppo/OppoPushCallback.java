/*
 * Receives OPPO push SDK callbacks and logs each one with its response code. Registration is the
 * only callback with a further effect: it passes the registration id to the shared
 * PushTokenManager instance together with the constant 32. Unregistering and the push and
 * notification status queries are only logged.
 */
package sg.bigo.sdk.push.oppo;

import com.coloros.mcssdk.callback.PushCallback;
import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.token.PushTokenManager;

/**
 * OPPO推送回调.
 */
public final class OppoPushCallback implements PushCallback {

    /**
     * 注册回调.
     */
    @Override
    public final void onRegister(int responseCode, String registerID) {
        AppMethodBeat.i(25494);
        TraceLog.i("bigo-push",
                "OppoPushCallbackImpl#onRegister: responseCode:" + responseCode + ", registerID:"
                        + registerID);
        TraceLog.i("bigo-push", "OppoPushCallbackImpl#onReceiveRegId:" + registerID);

        // Runs whatever responseCode is, so the registerID given on a failed registration is
        // forwarded as well; 32 is passed as given.
        PushTokenManager.getInstance().forwardToken(registerID, 32);

        AppMethodBeat.o(25494);
    }

    @Override
    public final void onUnRegister(int responseCode) {
        // Nothing is cleared here; only the response code is recorded.
        AppMethodBeat.i(25495);
        TraceLog.i("bigo-push", "OppoPushCallbackImpl#onUnRegister: responseCode:" + responseCode);
        AppMethodBeat.o(25495);
    }

    @Override
    public final void onGetPushStatus(int responseCode, int status) {
        AppMethodBeat.i(25496);
        TraceLog.i("bigo-push",
                "OppoPushCallbackImpl#onGetPushStatus: responseCode:" + responseCode + ", status:"
                        + status);
        AppMethodBeat.o(25496);
    }

    @Override
    public final void onGetNotificationStatus(int responseCode, int status) {
        AppMethodBeat.i(25497);
        TraceLog.i("bigo-push", "OppoPushCallbackImpl#onGetNotificationStatus: responseCode:"
                + responseCode + ", status:" + status);
        AppMethodBeat.o(25497);
    }

}
