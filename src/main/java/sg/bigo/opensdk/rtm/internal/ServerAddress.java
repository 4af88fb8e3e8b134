/*
 * Turns a host name and a list of candidate ports into a socket address, cycling through the ports
 * across calls from a random starting point.
 */
package sg.bigo.opensdk.rtm.internal;

import sg.bigo.opensdk.util.Logger;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Arrays;
import java.util.Random;

/**
 * 服务器地址
 */
public final class ServerAddress {
    private int appId;
    private String host;
    private short[] ports;
    // 端口索引
    private int nextIndex = -1;

    public ServerAddress(int appId, String host, short[] ports) {
        this.appId = appId;
        this.host = host;
        this.ports = ports;
    }

    /**
     * 通过host及port返回地址
     */
    public final InetSocketAddress getSocketAddress() {
        InetAddress inetAddr = null;
        short port = 80;
        if (this.ports != null && this.ports.length > 0) {
            // Example with ports {443, 8080} and a random start of 1: 8080, then 443, then 8080.
            if (nextIndex < 0) {
                nextIndex = new Random().nextInt(this.ports.length);
            }
            port = this.ports[nextIndex];
            nextIndex = (nextIndex + 1) % this.ports.length;
        }
        try {
            // Resolves the host on every call; on failure the method returns null, though the port
            // index has already advanced.
            inetAddr = InetAddress.getByName(this.host);
        } catch (UnknownHostException e) {
            Logger.warn("NetworkUtil", "get InetAddress by name failed", e);
        }
        // The mask reads the stored short as unsigned, so (short) -1 becomes port 65535.
        return inetAddr != null ?
                new InetSocketAddress(inetAddr, (int) (((long) port) & 65535)) : null;
    }

    @Override
    public final String toString() {
        return this.host + ":" + Arrays.toString(this.ports);
    }
}
