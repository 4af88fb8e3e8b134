/*
 * Read-only view of a proxy: IP as an int, port as a short, credentials as strings.
 */
package sg.bigo.opensdk.rtm.internal;

public interface ProxyConfig {
    String getPassword();

    int getProxyIp();

    short getProxyPort();

    String getUserName();
}
