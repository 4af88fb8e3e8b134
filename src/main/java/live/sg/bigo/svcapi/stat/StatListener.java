/*
 * Receives stat lifecycle calls (start, stop, clear, enable, debug mode) and two kinds of report:
 * per-request events with timing and network details, and addresses with a retry count.
 */
package live.sg.bigo.svcapi.stat;

import java.net.InetSocketAddress;

public interface StatListener {
    void start();

    void setDebugMode(boolean isDebug);

    void stop();

    void clear();

    void setEnabled(boolean enable);

    void reportEvent(int uri, int code, int step, String key, int seqId, int proxyId, int netType, int localPort, long sendTime, boolean force, int useTime, long reportTime);

    void reportAddress(int ip, int port, InetSocketAddress address, int retryCount);
}
