/*
 * Receives callbacks from the HMS push library. Pass-through messages are decoded as UTF-8,
 * wrapped in a Bundle under "extra_message" and forwarded with the current uid to the
 * BundleListener that PushFacade returns as its downstream. Tokens are handed to PushTokenManager,
 * while notification events and push state changes are only logged.
 */
package sg.bigo.sdk.push.hwpush;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.support.api.push.PushReceiver;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushFacade;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidProvider;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.downstream.BundleListener;
import sg.bigo.sdk.push.token.PushTokenManager;

/**
 * 接收华为平台消息的 Receiver，包括透传消息和Push Token消息。
 */
public class HwPushMessageReceiver extends PushReceiver {
    private static final String TAG = "bigo-push";

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Any decoding or dispatch exception, including the one a null msg array causes here,
            // is caught below and only printed.
            String data = new String(msg, "UTF-8");
            TraceLog.i(TAG, "HwPushMessageReceiver#onPushMsg : msg = " + data);

            // 解析数据
            Bundle dataBundle = new Bundle();
            dataBundle.putString("extra_message", data);

            // The uid is looked up through a new UidProvider on every message rather than being
            // kept between calls.
            UidWrapper uid = new UidProvider(context.getApplicationContext()).currentUid();
            BundleListener downstream = PushFacade.getDownstream();
            // Without a downstream the message is not queued: it is logged, reported with code 102
            // and lost.
            if (downstream != null) {
                downstream.onReceiveBundle(uid, data, dataBundle);
            } else {
                TraceLog.e(TAG, "onMessageReceived hw channel is null");
                PushUtils.reportError(102, "Hw channel is null");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // false is returned on every path, including after a successful dispatch.
        return false;
    }

    @Override
    public void onToken(Context context, String token, Bundle bundle) {
        TraceLog.i(TAG, "HwPushMessageReceiver#onToken : token = " + token);

        // The token is forwarded with code 3, the same code HwPushChannel passes to
        // PushMessage2.parse.
        PushTokenManager.getInstance().forwardToken(token, 3);
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        if (extras == null) {
            return;
        }
        // notifyId stays 0 for events other than a notification open or button click, and also
        // when the extras lack "pushNotifyId".
        int notifyId = 0;
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            notifyId = extras.getInt("pushNotifyId", 0);
        }
        String content = extras.getString("pushMsg");

        TraceLog.i(TAG, "HwPushMessageReceiver#onEvent : notifyId = " + notifyId + ", msg=" + content);
    }

    @Override
    public void onPushState(Context context, boolean state) {
        TraceLog.i(TAG, "HwPushMessageReceiver#onPushState : state = " + state);
    }
}
