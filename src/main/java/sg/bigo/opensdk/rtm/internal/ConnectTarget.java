/*
 * Pairs a server socket address with the ProxyConfig protocol settings used to reach it; both
 * fields stay public and reassignable.
 */
package sg.bigo.opensdk.rtm.internal;

import java.net.InetSocketAddress;

/**
 * 连接目标服务器
 */
public final class ConnectTarget {
    /**
     * 服务器地址
     */
    public InetSocketAddress address;
    /**
     * 协议配置
     */
    public ProxyConfig handler;

    public ConnectTarget(InetSocketAddress address, ProxyConfig handler) {
        this.address = address;
        this.handler = handler;
    }
}
