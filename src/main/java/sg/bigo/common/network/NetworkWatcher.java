package sg.bigo.common.network;

import android.content.Context;

/**
 * Watches connectivity and tells its listeners when the network comes or goes.
 */
public interface NetworkWatcher {
    void init(Context context);

    void addListener(NetworkListener listener);
}
