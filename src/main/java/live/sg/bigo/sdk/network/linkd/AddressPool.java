/*
 * Keeps the candidate server addresses for the linkd connection and turns them into an ordered
 * list of connection attempts. updateAddresses replaces the TCP and UDP lists and sets lbsPending.
 * markSuccess and markFailed record an address together with its proxy and faker. loadAddresses
 * builds TCP attempts from the stored list or from an overwall strategy, adds proxied variants and
 * moves the stable entry forward. resolveAddresses picks two UDP addresses. The lists and the
 * address fields are read and written under lock, so these calls may come from different threads.
 */
package live.sg.bigo.sdk.network.linkd;

import android.content.Context;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import live.sg.bigo.sdk.network.overwall.OverwallManager;
import live.sg.bigo.sdk.network.proxy.ProxyInfo;
import live.sg.bigo.sdk.network.proxy.ProxyManager;
import live.sg.bigo.svcapi.network.HostAddress;
import live.sg.bigo.svcapi.network.LinkdAddressPool;
import live.sg.bigo.svcapi.network.LinkdTcpAddrEntity;
import live.sg.bigo.svcapi.network.LinkdTcpAddrEntity.Faker;
import live.sg.bigo.svcapi.network.LinkdConnection;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.Log;
import sg.bigo.log.TraceLog;

public final class AddressPool implements LinkdAddressPool {
    private InetSocketAddress connectedAddress;
    private Faker connectedFaker;
    private LinkdConnection connectedProxy;
    /**
     * True from updateAddresses until the next loadAddresses finishes. While it is true,
     * loadAddresses puts the stable entry second rather than first, so the first fresh address is
     * tried before it.
     */
    private boolean lbsPending = false;
    private boolean cleared = false;
    private final Object lock = new Object();
    /**
     * Last address passed to markFailed, with its proxy and faker in the fields below;
     * loadAddresses reinserts this triple near the front of its result. clear resets the address
     * and proxy but leaves the faker.
     */
    private InetSocketAddress stableAddress;
    private Faker stableFaker;
    private LinkdConnection stableProxy;
    /**
     * TCP addresses from the last updateAddresses. When no overwall strategy applies,
     * loadAddresses iterates this list directly while holding the lock.
     */
    private final List<InetSocketAddress> tcpAddresses = new ArrayList();
    /**
     * UDP addresses from the last updateAddresses; only resolveAddresses and hasUdpAddresses read
     * them.
     */
    private final List<InetSocketAddress> udpAddresses = new ArrayList();

    public AddressPool() {
        AppMethodBeat.i(14591);
        AppMethodBeat.o(14591);
    }

    /**
     * Replaces both lists wholesale, so an address missing from the new result is dropped. A null
     * argument leaves that protocol empty, and entries whose nextAddress returns null are skipped.
     */
    @Override
    public final void updateAddresses(List<HostAddress> list, List<HostAddress> list2) {
        AppMethodBeat.i(14592);
        new StringBuilder("onLbsGetLinkdAddresses tcp:").append(list).append(", udp:").append(list2);
        synchronized (this.lock) {
            this.lbsPending = true;
            this.cleared = false;
            this.tcpAddresses.clear();
            this.udpAddresses.clear();
            if (list != null) {
                for (HostAddress nextAddress : list) {
                    InetSocketAddress nextAddress2 = nextAddress.nextAddress();
                    if (nextAddress2 != null) {
                        this.tcpAddresses.add(nextAddress2);
                    }
                }
                // Second pass over the same TCP entries calls nextAddress on each again, so the
                // list gets up to two addresses per entry, with all first-pass results ahead of
                // all second-pass ones. For entries A and B the order is A1, B1, A2, B2.
                for (HostAddress nextAddress3 : list) {
                    InetSocketAddress nextAddress4 = nextAddress3.nextAddress();
                    if (nextAddress4 != null) {
                        this.tcpAddresses.add(nextAddress4);
                    }
                }
            }
            if (list2 != null) {
                for (HostAddress nextAddress5 : list2) {
                    InetSocketAddress nextAddress6 = nextAddress5.nextAddress();
                    if (nextAddress6 != null) {
                        this.udpAddresses.add(nextAddress6);
                    }
                }
            }
        }
        AppMethodBeat.o(14592);
    }

    /**
     * Ignores a null or unresolved address (getAddress is null when unresolved) and logs an error;
     * otherwise it overwrites the connected triple.
     */
    @Override
    public final void markSuccess(InetSocketAddress inetSocketAddress, LinkdConnection proxyInfo2, Faker faker) {
        AppMethodBeat.i(14593);
        if (inetSocketAddress == null || inetSocketAddress.getAddress() == null) {
            Log.e("LinkdAddressPool", "onAddressConnected got empty adress");
            AppMethodBeat.o(14593);
            return;
        }
        synchronized (this.lock) {
            this.connectedAddress = inetSocketAddress;
            this.connectedProxy = proxyInfo2;
            this.connectedFaker = faker;
        }
        AppMethodBeat.o(14593);
    }

    /**
     * Same null check as markSuccess, but it stores into the stable triple, which is the one
     * loadAddresses uses for reordering.
     */
    @Override
    public final void markFailed(InetSocketAddress inetSocketAddress, LinkdConnection proxyInfo2, Faker faker) {
        AppMethodBeat.i(14594);
        if (inetSocketAddress == null || inetSocketAddress.getAddress() == null) {
            Log.e("LinkdAddressPool", "onAddressStable got empty adress");
            AppMethodBeat.o(14594);
            return;
        }
        synchronized (this.lock) {
            this.stableAddress = inetSocketAddress;
            this.stableProxy = proxyInfo2;
            this.stableFaker = faker;
        }
        AppMethodBeat.o(14594);
    }

    /**
     * Empties both lists and drops the connected and stable address and proxy; the faker fields
     * keep their values. With stableAddress null, loadAddresses skips its reordering step.
     */
    @Override
    public final void clear() {
        AppMethodBeat.i(14595);
        this.cleared = true;
        synchronized (this.lock) {
            this.tcpAddresses.clear();
            this.udpAddresses.clear();
            this.connectedAddress = null;
            this.connectedProxy = null;
            this.stableAddress = null;
            this.stableProxy = null;
        }
        AppMethodBeat.o(14595);
    }

    /**
     * Builds the attempt list. Each source address yields direct entries (unless proxy is forced)
     * and at most one proxied entry, and then the stable triple is moved forward. It returns a new
     * list on each call, which is empty when there is neither a source address nor a stable
     * address.
     */
    @Override
    public final List<LinkdTcpAddrEntity> loadAddresses(Context context) {
        AppMethodBeat.i(14596);
        List<LinkdTcpAddrEntity> arrayList = new ArrayList<>();
        synchronized (this.lock) {
            String networkKey = IpUtil.getNetworkKey(context);
            boolean isProxyEnabled = ProxyManager.getInstance().isProxyEnabled();
            boolean isProxyPrefer = ProxyManager.getInstance().isProxyPrefer(networkKey);
            boolean isProxyForce = ProxyManager.getInstance().isProxyForce(networkKey);
            OverwallManager overwallManager = OverwallManager.getInstance();
            TraceLog.i("OverwallManager", "nextStrategyLinkd");
            OverwallManager.OverwallResult nextStrategy = overwallManager.nextStrategy(new OverwallManager.LinkdChannelGetter(overwallManager),
                    new OverwallManager.TlsLinkdGetter(overwallManager), new OverwallManager.AvailableGetter(overwallManager), false);
            List<String> overwallAddrs = nextStrategy != null ? nextStrategy.getAddresses() : null;
            List<InetSocketAddress> arrayList2;
            // Overwall addresses ("ip:port;port;...") replace the LBS addresses when a strategy is active.
            if (nextStrategy != null && nextStrategy.getMode() > 0 && overwallAddrs != null && overwallAddrs.size() > 0) {
                arrayList2 = new ArrayList<>(overwallAddrs.size());
                for (String addr : overwallAddrs) {
                    // The ip part is an integer converted by IpUtil.intToIp. Any string without
                    // exactly one colon is logged and skipped.
                    String[] split = addr.split(":");
                    if (split.length != 2) {
                        Log.e("LinkdAddressPool", "split overwall linkd addr failed, addr is " + addr);
                    } else {
                        String[] ports = split[1].split(";");
                        if (ports.length <= 0) {
                            Log.e("LinkdAddressPool", "split overwall linkd addr failed with ports, addr is " + addr);
                        } else {
                            try {
                                String ip = IpUtil.intToIp(Integer.valueOf(split[0]).intValue());
                                Random random = new Random();
                                // One port is picked at random per address on each call, so for
                                // "N:80;443" repeated loads may use 80 or 443. A non-numeric ip or
                                // port throws NumberFormatException, which drops only that
                                // address.
                                Integer port = Integer.valueOf(ports[random.nextInt(ports.length)]);
                                arrayList2.add(new InetSocketAddress(ip, port.intValue()));
                            } catch (NumberFormatException e) {
                                Log.e("LinkdAddressPool", "split overwall linkd addr format ip port failed, addr is " + addr);
                            }
                        }
                    }
                }
            } else {
                arrayList2 = this.tcpAddresses;
            }
            // Proxies are fetched only if at least one proxy setting is on, asking for as many as
            // there are source addresses. Each proxy is consumed by at most one address below, in
            // list order.
            List<ProxyInfo> proxyInfos = (isProxyEnabled || isProxyPrefer || isProxyForce) ? ProxyManager.getInstance().getProxyInfos(arrayList2.size(), 2, false) : null;
            for (InetSocketAddress inetSocketAddress : arrayList2) {
                // Under proxy force no direct entry is made. Only proxied entries remain, and
                // addresses beyond the proxy count produce nothing.
                if (!isProxyForce) {
                    // Mode 1 makes two direct entries, faked then plain; mode 2 makes one faked
                    // entry; no strategy or any other mode makes one plain entry. For addresses A
                    // and B in mode 1 with proxies P and Q, the result is A/faker, A/none, A/P,
                    // B/faker, B/none, B/Q.
                    if (nextStrategy == null || nextStrategy.getMode() != 1) {
                        arrayList.add(new LinkdTcpAddrEntity(inetSocketAddress, null, nextStrategy != null ? nextStrategy.getMode() == 2 ? nextStrategy.getFaker() : Faker.NONE : Faker.NONE));
                    } else {
                        arrayList.add(new LinkdTcpAddrEntity(inetSocketAddress, null, nextStrategy.getFaker()));
                        arrayList.add(new LinkdTcpAddrEntity(inetSocketAddress, null, Faker.NONE));
                    }
                }
                if (proxyInfos != null && proxyInfos.size() > 0) {
                    arrayList.add(new LinkdTcpAddrEntity(inetSocketAddress, proxyInfos.remove(0), Faker.NONE));
                }
            }
            // Move the last stable address to the front (second place right after a fresh LBS result).
            if (this.stableAddress != null) {
                // Removes the first entry that matches the stable triple so it is not tried twice.
                // Proxied entries match on proxy IP and faker, direct ones on address and faker.
                // If nothing matches, the triple is still inserted.
                Iterator<LinkdTcpAddrEntity> it = arrayList.iterator();
                while (it.hasNext()) {
                    LinkdTcpAddrEntity linkdTcpAddrEntity = it.next();
                    if (this.stableProxy != null && linkdTcpAddrEntity.proxy != null && this.stableProxy.getProxyIp() == linkdTcpAddrEntity.proxy.getProxyIp() && this.stableFaker == linkdTcpAddrEntity.faker) {
                        it.remove();
                        break;
                    } else if (this.stableProxy == null && linkdTcpAddrEntity.proxy == null && linkdTcpAddrEntity.address != null && this.stableAddress.equals(linkdTcpAddrEntity.address) && this.stableFaker == linkdTcpAddrEntity.faker) {
                        it.remove();
                        break;
                    }
                }
                // Example: with entries X, Y, Z and stable S, the order right after
                // updateAddresses is X, S, Y, Z, and on later loads it is S, X, Y, Z.
                if (!this.lbsPending || arrayList.size() <= 0) {
                    arrayList.add(0, new LinkdTcpAddrEntity(this.stableAddress, this.stableProxy, this.stableFaker));
                } else {
                    arrayList.add(1, new LinkdTcpAddrEntity(this.stableAddress, this.stableProxy, this.stableFaker));
                }
            }
            // Resetting the flag here means only the first load after each updateAddresses keeps a
            // fresh address ahead of the stable one.
            this.lbsPending = false;
        }
        AppMethodBeat.o(14596);
        return arrayList;
    }

    /**
     * Counts tcpAddresses only; overwall addresses and the stable entry are not considered.
     */
    @Override
    public final boolean isEmpty() {
        boolean empty;
        AppMethodBeat.i(14598);
        synchronized (this.lock) {
            empty = this.tcpAddresses.size() <= 0;
        }
        AppMethodBeat.o(14598);
        return empty;
    }

    /**
     * Returns a two-element array of UDP addresses, with both slots null when none are stored. The
     * list is copied under the lock and shuffled outside it, so each call picks in a random order
     * without holding the lock.
     */
    @Override
    public final InetSocketAddress[] resolveAddresses(InetSocketAddress inetSocketAddress) {
        AppMethodBeat.i(14597);
        InetSocketAddress[] inetSocketAddressArr = new InetSocketAddress[2];
        ArrayList arrayList = new ArrayList();
        synchronized (this.lock) {
            if (this.udpAddresses.size() > 0) {
                arrayList.addAll(this.udpAddresses);
            }
        }
        if (arrayList.size() > 0) {
            Collections.shuffle(arrayList);
            int index;
            if (inetSocketAddress == null || inetSocketAddress.getAddress() == null) {
                index = 0;
            } else {
                // An address that matches the given one by IP only, ignoring the port, goes into
                // slot 0. The loop stops with matchIndex at that position, or at the list size if
                // nothing matches.
                int matchIndex = 0;
                while (matchIndex < arrayList.size()) {
                    if (inetSocketAddress.getAddress().equals(((InetSocketAddress) arrayList.get(matchIndex)).getAddress())) {
                        inetSocketAddressArr[0] = (InetSocketAddress) arrayList.get(matchIndex);
                        break;
                    }
                    matchIndex++;
                }
                index = matchIndex;
            }
            // When nothing matched, index is 0 or the list size, and both wrap to position 0; slot
            // 1 takes the next position. With three entries and a match at 2 the result is
            // list[2], list[0]; with no match it is list[0], list[1]. With one entry both slots
            // hold the same address.
            if (inetSocketAddressArr[0] == null) {
                inetSocketAddressArr[0] = (InetSocketAddress) arrayList.get(index % arrayList.size());
                index++;
            }
            inetSocketAddressArr[1] = (InetSocketAddress) arrayList.get(index % arrayList.size());
        }
        AppMethodBeat.o(14597);
        return inetSocketAddressArr;
    }

    public final boolean hasUdpAddresses() {
        boolean hasUdp;
        AppMethodBeat.i(14599);
        synchronized (this.lock) {
            hasUdp = this.udpAddresses.size() > 0;
        }
        AppMethodBeat.o(14599);
        return hasUdp;
    }
}
