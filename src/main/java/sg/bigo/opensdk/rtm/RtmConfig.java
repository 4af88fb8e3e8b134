/*
 * Supplies client settings: an app key, whether encryption is on, and a port.
 */
package sg.bigo.opensdk.rtm;

public interface RtmConfig {
    String getAppKey();
    boolean isEncrypted();
    int getPort();
}
