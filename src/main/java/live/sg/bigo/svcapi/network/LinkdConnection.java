/*
 * Exposes a connection's user name, password and a proxy given as int IP and short port.
 */
package live.sg.bigo.svcapi.network;

public interface LinkdConnection {
    String getUserName();

    String getPassword();

    short getProxyPort();

    int getProxyIp();
}
