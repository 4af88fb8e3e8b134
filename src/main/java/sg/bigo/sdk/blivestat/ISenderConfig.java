/*
 * Settings and lifecycle signals shared by the sender configs: foreground and background changes,
 * network availability and type, extra log fields, and a callback for send progress.
 */
package sg.bigo.sdk.blivestat;

import java.util.HashMap;

public interface ISenderConfig {
    void onEnterBackground();

    void onEnterForeground();

    void onNetworkAvailableChanged(boolean available);

    void onNetworkStateChange(int netType);

    void setLogExtra(HashMap<String, String> extra);

    void setSenderCallback(IStatisSenderCallback callback);
}
