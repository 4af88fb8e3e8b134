/*
 * Declares a pool of linkd access addresses. It takes LBS results and connection events, can be
 * reset, and gives back ordered connect targets and a pair of addresses for a TCP address.
 */
package sg.bigo.opensdk.rtm.linkd;

import android.content.Context;

import java.net.InetSocketAddress;
import java.util.List;

import sg.bigo.opensdk.rtm.internal.ConnectTarget;
import sg.bigo.opensdk.rtm.internal.ProxyConfig;
import sg.bigo.opensdk.rtm.internal.ServerAddress;

/**
 * 目标地址管理
 */
public interface AddressPool {
    /**
     * 处理拉取接入地址的返回
     */
    void onLbsResult(List<ServerAddress> tcpBalanceRet,
                     List<ServerAddress> udpBalanceRet);

    /**
     * 处理socket连接事件
     */
    void onAddressConnected(InetSocketAddress addr, ProxyConfig proxyInfo);

    /**
     * 处理连接稳定事件
     */
    void onAddressStable(InetSocketAddress addr, ProxyConfig proxyInfo);

    /**
     * 重置到空状态
     */
    void reset();

    /**
     * 获取当前的有序接入地址列表
     */
    List<ConnectTarget> getAddresses(Context context);

    /**
     * Returns two addresses for the given TCP address; the implementation here draws both from the
     * UDP list.
     */
    InetSocketAddress[] pickAddressPair(InetSocketAddress tcpAddress);

    /**
     * 判断tcp地址缓存是否为空
     */
    boolean isEmpty();
}
