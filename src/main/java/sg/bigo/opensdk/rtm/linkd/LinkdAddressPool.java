/*
 * Keeps the TCP and UDP access addresses from the latest LBS result, and the last stable and last
 * connected address with their proxy settings, all under one lock. getAddresses turns the TCP list
 * into an ordered list of direct and proxied connect targets. It moves the stable target to the
 * front, or to second place just after a fresh result. pickAddressPair draws two UDP addresses and
 * prefers the TCP address's host; reset empties everything.
 */
package sg.bigo.opensdk.rtm.linkd;

import android.content.Context;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import sg.bigo.opensdk.rtm.internal.ConnectTarget;
import sg.bigo.opensdk.rtm.internal.ProxyConfig;
import sg.bigo.opensdk.rtm.internal.ServerAddress;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyInfo;
import sg.bigo.opensdk.rtm.internal.proxy.ProxyManager;
import sg.bigo.opensdk.rtm.util.NetworkUtil;
import sg.bigo.opensdk.util.Logger;

/**
 * 用来保存一组连接目标，处理lbs返回，使用缓存IP
 */
final class LinkdAddressPool implements AddressPool {
    /**
     * Guards both address lists, the stable and connected fields and the fresh flag;
     * pickAddressPair holds it only while copying the UDP list.
     */
    private final Object lock = new Object();
    private final List<InetSocketAddress> tcpAddresses = new ArrayList<>();
    private final List<InetSocketAddress> udpAddresses = new ArrayList<>();
    /**
     * Last address reported stable, with its proxy settings in stableInfo (null means a direct
     * link); both stay set until reset.
     */
    private InetSocketAddress stableAddress;
    private ProxyConfig stableInfo;

    private final ProxyManager proxyHelper;
    private InetSocketAddress connectedAddress;
    private ProxyConfig connectedInfo;
    /**
     * Set by every LBS result and cleared at the end of every getAddresses call, so only the first
     * list built after a result puts the stable target second.
     */
    private boolean hasFreshLbs = false;
    private boolean suspended = false;

    public LinkdAddressPool(ProxyManager proxyHelper) {
        this.proxyHelper = proxyHelper;
    }

    @Override
    public final void onLbsResult(List<ServerAddress> tcpBalanceRet,
            List<ServerAddress> udpBalanceRet) {
        Logger.debug("LinkdAddressPool", "onLbsGetLinkdAddresses tcp:" + tcpBalanceRet
                + ", udp:" + udpBalanceRet);

        synchronized (lock) {
            hasFreshLbs = true;
            suspended = false;
            // Each result replaces the lists instead of merging, so a null or empty list leaves
            // that protocol with no addresses.
            tcpAddresses.clear();
            udpAddresses.clear();

            if (tcpBalanceRet != null) {
                for (ServerAddress ip : tcpBalanceRet) {
                    InetSocketAddress socketAddress = ip.getSocketAddress();
                    if (socketAddress != null) {
                        tcpAddresses.add(socketAddress);
                    }
                }
                // getSocketAddress() moves on to the host's next port, so each host can give a
                // second TCP entry.
                for (ServerAddress ip : tcpBalanceRet) {
                    InetSocketAddress socketAddress = ip.getSocketAddress();
                    if (socketAddress != null) {
                        tcpAddresses.add(socketAddress);
                    }
                }
            }
            if (udpBalanceRet != null) {
                for (ServerAddress ip : udpBalanceRet) {
                    InetSocketAddress socketAddress = ip.getSocketAddress();
                    if (socketAddress != null) {
                        udpAddresses.add(socketAddress);
                    }
                }
            }
        }
    }

    @Override
    public final void onAddressConnected(InetSocketAddress addr, ProxyConfig proxyInfo) {
        if (addr == null || addr.getAddress() == null) {
            Logger.error("LinkdAddressPool", "onAddressConnected got empty adress");
            return;
        }

        synchronized (lock) {
            connectedAddress = addr;
            this.connectedInfo = proxyInfo;
        }
    }

    @Override
    public final void onAddressStable(InetSocketAddress addr, ProxyConfig proxyInfo) {
        if (addr == null || addr.getAddress() == null) {
            Logger.error("LinkdAddressPool", "onAddressStable got empty adress");
            return;
        }

        synchronized (lock) {
            stableAddress = addr;
            stableInfo = proxyInfo;
        }
    }

    @Override
    public final void reset() {
        suspended = true;
        synchronized (lock) {
            tcpAddresses.clear();
            udpAddresses.clear();
            connectedAddress = null;
            connectedInfo = null;
            stableAddress = null;
            stableInfo = null;
        }
    }

    @Override
    public final List<ConnectTarget> getAddresses(Context context) {
        List<ConnectTarget> targets = new ArrayList<>();

        synchronized (lock) {
            String netType = NetworkUtil.getNetworkKey(context);

            // decide if we need to try proxy
            boolean proxyEnabled = proxyHelper.isProxyEnabled();
            boolean useProxyFirst = proxyHelper.isProxyPreferred(netType);
            boolean useProxyOnly = proxyHelper.isProxyForce(netType);

            List<ProxyInfo> proxies = null;
            if (proxyEnabled || useProxyFirst || useProxyOnly) {
                proxies = proxyHelper.getProxyInfos(tcpAddresses.size(), 2, false);
            }

            // 非强制代理时加入直连目标，有代理时在其后交替加入代理目标
            for (InetSocketAddress ip : tcpAddresses) {
                if (!useProxyOnly) {
                    targets.add(new ConnectTarget(ip, null));
                }
                if (proxies != null && proxies.size() > 0) {
                    targets.add(new ConnectTarget(ip, proxies.remove(0)));
                }
            }

            if (stableAddress != null) {
                // 前面可能添加了，后面又要加，移除后在合适位置重加
                Iterator<ConnectTarget> iterator = targets.iterator();
                {
                    while (iterator.hasNext()) {
                        ConnectTarget target = iterator.next();
                        // A proxied target matches the stable one by proxy IP alone, and a direct
                        // target matches by address; only the first match is removed.
                        if (stableInfo != null && target.handler != null
                                && stableInfo.getProxyIp() == target.handler.getProxyIp()) {
                            iterator.remove();
                            break;
                        } else if (stableInfo == null && target.handler == null
                                && target.address != null
                                && stableAddress.equals(target.address)) {
                            iterator.remove();
                            break;
                        }
                    }
                }

                // After a fresh LBS result the first new target keeps the lead and the stable one
                // goes second; otherwise the stable one leads. Example: [A, B] with stable S gives
                // [A, S, B] when fresh and [S, A, B] otherwise; an empty list gives [S].
                if (hasFreshLbs && targets.size() > 0) {
                    targets.add(1, new ConnectTarget(stableAddress, stableInfo));
                } else {
                    targets.add(0, new ConnectTarget(stableAddress, stableInfo));
                }
            }

            hasFreshLbs = false;
        }

        return targets;
    }

    @Override
    public final InetSocketAddress[] pickAddressPair(InetSocketAddress tcpAddress) {
        // Both slots stay null when no UDP addresses are known.
        InetSocketAddress[] accessIp = new InetSocketAddress[2];

        ArrayList<InetSocketAddress> ipArray = new ArrayList<>();
        synchronized (lock) {
            if (udpAddresses.size() > 0) {
                ipArray.addAll(udpAddresses);
            }
        }

        if (ipArray.size() > 0) {
            Collections.shuffle(ipArray);
            int i = 0;
            // Prefer a UDP entry on the TCP address's host. If none matches, the loop ends with i
            // equal to the size and i % size wraps to 0; with no TCP address, i stays 0.
            if (tcpAddress != null && tcpAddress.getAddress() != null) {
                for (i = 0; i < ipArray.size(); i++) {
                    if (tcpAddress.getAddress().equals(ipArray.get(i).getAddress())) {
                        accessIp[0] = ipArray.get(i);
                        break;
                    }
                }
            }
            if (accessIp[0] == null) {
                accessIp[0] = ipArray.get(i % ipArray.size());
            }
            // The second slot takes the next entry in shuffled order and wraps around. With three
            // entries and a match at index 2 it takes index 0; with one entry both slots hold the
            // same address.
            i++;
            accessIp[1] = ipArray.get(i % ipArray.size());
        }

        return accessIp;
    }

    @Override
    public final boolean isEmpty() {
        synchronized (lock) {
            // Only the TCP list counts, so a pool with only UDP addresses still reports empty.
            return tcpAddresses.size() <= 0;
        }
    }
}
