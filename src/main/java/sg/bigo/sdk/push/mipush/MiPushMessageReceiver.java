/*
 * Receives callbacks from the MiPush SDK's PushMessageReceiver. A successful register command
 * carries the registration id as its single argument, and that id is forwarded to PushTokenManager
 * with channel code 2. Each received message is flattened into a Bundle holding its extras plus
 * its topic, content and notified flag. That Bundle is passed with the current uid to the
 * BundleListener from PushManager.getPushService(), or reported as error 102 when no listener is
 * available.
 */
package sg.bigo.sdk.push.mipush;

import android.content.Context;
import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import sg.bigo.log.TraceLog;
import sg.bigo.sdk.push.PushManager;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidProvider;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.downstream.BundleListener;
import sg.bigo.sdk.push.token.PushTokenManager;

public class MiPushMessageReceiver extends PushMessageReceiver {
    @Override public void onCommandResult(Context context, MiPushCommandMessage message) {
        AppMethodBeat.i(25491);
        String command = message.getCommand();
        TraceLog.i("bigo-push", "MiPushMessageReceiver#onCommandResult command=" + command);
        List<String> arguments = message.getCommandArguments();
        // Only a register result with exactly one argument is forwarded; other commands, and a
        // register result with zero or several arguments, are only logged.
        if (arguments != null && "register".equals(command) && arguments.size() == 1) {
            String token = arguments.get(0);
            TraceLog.i("bigo-push", "MiPushMessageReceiver#onCommandResult regId=" + token);
            PushTokenManager.getInstance().forwardToken(token, 2);
        }
        AppMethodBeat.o(25491);
    }

    @Override public void onReceiveMessage(Context context, MiPushMessage miPushMessage) {
        AppMethodBeat.i(25492);
        TraceLog.i("bigo-push", "MiPushMessageReceiver#onReceiveMessage miPushMessage=" + miPushMessage);
        String topic = miPushMessage.getTopic();
        String content = miPushMessage.getContent();
        Map<String, String> extra = miPushMessage.getExtra();
        Bundle bundle = new Bundle();
        if (extra.entrySet() != null) {
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                bundle.putString(entry.getKey(), extra.get(entry.getKey()));
            }
        }
        // These keys are written after the extras, so an extra named topic, content or
        // extra_push_notified is overwritten by the message's own value.
        bundle.putString("topic", topic);
        bundle.putString("content", content);
        bundle.putBoolean("extra_push_notified", miPushMessage.isNotified());

        UidProvider uidProvider = new UidProvider(context.getApplicationContext());
        UidWrapper uid = uidProvider.currentUid();
        BundleListener bundleListener = PushManager.getPushService();
        if (bundleListener == null) {
            TraceLog.e("bigo-push", "onMessageReceived mi channel is null");
            PushUtils.reportError(102, "Mi channel is null");
        } else {
            bundleListener.onReceiveBundle(uid, content, bundle);
        }
        AppMethodBeat.o(25492);
    }
}
