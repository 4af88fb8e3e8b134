/*
 * Single-frame push message carrying text and a Bundle; it stores no send time, so its timestamp
 * is the current clock at each call.
 */
package sg.bigo.sdk.push.downstream;

import android.os.Bundle;

final class PushMessageV1 extends PushMessage2 {
    final String text;
    final Bundle extras;

    PushMessageV1(int appId, int type, int subType, long msgId, String text, Bundle extras) {
        super(appId, type, subType, msgId);
        this.text = text;
        this.extras = extras;
    }

    @Override
    public final long getTimestamp() {
        return System.currentTimeMillis();
    }
}
