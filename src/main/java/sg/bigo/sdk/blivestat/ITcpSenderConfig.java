/*
 * Adds TCP-specific settings to the shared sender settings: connection and setup notices, a step
 * number, and raw server config bytes per type.
 */
package sg.bigo.sdk.blivestat;

import java.util.HashMap;

public interface ITcpSenderConfig extends ISenderConfig {
    void notifyLinkdConnected();

    @Override
    void setLogExtra(HashMap<String, String> extra);

    void setSdkStep(int step);

    void setServerConfig(int type, byte[] config);

    void statSdkInitSuccess();
}
