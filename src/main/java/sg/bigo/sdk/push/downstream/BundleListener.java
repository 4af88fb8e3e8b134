/*
 * Callback that receives a keyed Android Bundle for a uid wrapper.
 */
package sg.bigo.sdk.push.downstream;

import android.os.Bundle;

import sg.bigo.sdk.push.UidWrapper;

public interface BundleListener {
    void onReceiveBundle(UidWrapper uidWrapper, String key, Bundle bundle);
}
