/*
 * Turns a raw push payload and its extras bundle into a PushMessage2 through PushMessage2.parse
 * and hands it, with the given uid, to PushManager2's shared downstream dispatcher; when parsing
 * yields null the payload is dropped and reported through PushUtils.reportError with code 103.
 */
package sg.bigo.sdk.push.hwpush;

import android.os.Bundle;

import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushUtils;
import sg.bigo.sdk.push.UidWrapper;
import sg.bigo.sdk.push.downstream.BundleListener;
import sg.bigo.sdk.push.downstream.PushMessage2;

public final class HwPushChannel implements BundleListener {

    @Override
    public final void onReceiveBundle(UidWrapper currUid, String rawMsg, Bundle bundle) {
        new StringBuilder("PushHwChannel#onReceiveMessage hw, content=").append(rawMsg).append(", extras=").append(bundle);
        PushMessage2 message = PushMessage2.parse(3, rawMsg, bundle);
        if (message != null) {
            PushManager2.getInstance().downstream.dispatchExtra(currUid, message);
        } else {
            PushUtils.reportError(103, "Hw message content is invalid, bundle=" + bundle);
        }
    }
}
