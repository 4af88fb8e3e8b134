/*
 * Handles a bundle delivered through the BundleListener callback by parsing it into a PushMessage2
 * and handing it to the downstream dispatcher of PushManager2; content that does not parse is
 * reported as error 103 instead.
 */
package sg.bigo.sdk.push.mipush;

import android.os.Bundle;

import com.tencent.matrix.trace.core.AppMethodBeat;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.downstream.BundleListener;
import sg.bigo.sdk.push.downstream.PushMessage2;

public final class MiPushChannel implements BundleListener {
    @Override
    public final void onReceiveBundle(UidWrapper uid, String message, Bundle extras) {
        AppMethodBeat.i(25493);
        // 小米推送消息处理逻辑
        new StringBuilder("PushMiChannel#onReceiveMessage mi, content=").append(message).append(", extras=").append(extras);
        // A null result from parse is the only case treated as invalid; any other result is
        // dispatched as an extra payload for the given uid.
        PushMessage2 pushMessage = PushMessage2.parse(2, message, extras);
        if (pushMessage != null) {
            PushManager2.getInstance().downstream.dispatchExtra(uid, pushMessage);
        } else {
            PushUtils.reportError(103, "Mi message content is invalid, bundle=" + extras);
        }
        AppMethodBeat.o(25493);
    }
}
