/*
 * Picks the proxy endpoint for the network layer and files all its state per network, under the
 * key returned by IpUtil.getNetworkMagic. Three maps hold that state: addresses from resolving the
 * proxy host, addresses reported by onProxyError, and the one last reported by onProxyConnected.
 * getProxyInfos merges the connected address, two lists from the LbsAddressStore and the resolved
 * addresses in an order set by proxySource. It skips reported failures first and retries with them
 * when nothing is left. ProxyResolveThread refills the resolved map in the background; init must
 * run first, because every lookup reads the context and store it sets.
 */
package live.sg.bigo.sdk.network.proxy;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import live.sg.bigo.sdk.network.lbs.NetworkConfig;
import live.sg.bigo.sdk.network.overwall.OverwallCrypto;
import live.sg.bigo.svcapi.network.LbsAddressStore;
import live.sg.bigo.svcapi.util.HandlerThreads;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.log.TraceLog;

public final class ProxyManager {
    /**
     * Fallback host and literal addresses read by ProxyResolveThread each time it runs; being
     * public and non-final, a new value takes effect on the next resolve.
     */
    public static String defaultProxyHost = "proxy.example";
    public static String defaultProxyIpOne = "203.0.113.1";
    public static String defaultProxyIpTwo = "203.0.113.2";
    public static String defaultProxyIpThree = "203.0.113.3";
    
    public static short defaultProxyPort = 80;

    /**
     * Addresses from the latest resolve per network; each resolve replaces the whole list for the
     * network it started on.
     */
    private final LinkedHashMap<String, ArrayList<InetAddress>> dnsProxyCache = new LinkedHashMap<>();
    /**
     * Addresses reported by onProxyError per network, each at most once; getProxyInfos leaves
     * these out of its first pass.
     */
    private final LinkedHashMap<String, ArrayList<InetAddress>> failedProxyMap = new LinkedHashMap<>();
    /**
     * At most one address per network, the last reported as connected; onProxyError removes it
     * only when the failing address is this one.
     */
    private final LinkedHashMap<String, InetAddress> connectedProxyMap = new LinkedHashMap<>();
    
    private Context context;
    private LbsAddressStore config;
    /**
     * Set when a resolve finishes and zero before the first, so the age check in getProxyInfos
     * passes once the device has been up over a minute.
     */
    private long lastResolveTime;
    private boolean proxyEnabled = false;

    private static ProxyManager sInstance = new ProxyManager();

    public static ProxyManager getInstance() {
        return sInstance;
    }

    public int retryCount = 0;
    public int maxRetryCount;

    public ProxyManager() {
        AppMethodBeat.i(15068);
        AppMethodBeat.o(15068);
    }

    /**
     * Stores the context and store that every per-network lookup reads, then schedules the first
     * resolve 8000 ms later. The runnable starts a separate thread so the blocking DNS lookup does
     * not hold up the shared handler.
     */
    public synchronized void init(Context context, LbsAddressStore config) {
        AppMethodBeat.i(15069);
        this.context = context;
        this.config = config;

        HandlerThreads.getOtherHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                AppMethodBeat.i(15066);
                new ProxyResolveThread().start();
                AppMethodBeat.o(15066);
            }
        }, 8000);
        AppMethodBeat.o(15069);
    }

    /**
     * The flag is only stored and read in this class; the methods are synchronized so a value set
     * on one thread is seen on another.
     */
    public synchronized boolean isProxyEnabled() {
        AppMethodBeat.i(15070);
        boolean enable = proxyEnabled;
        TraceLog.i("lorlator-net-proxy", "ProxyManager.isProxyEnabled: " + enable);
        AppMethodBeat.o(15070);
        return enable;
    }

    public synchronized void enableProxy() {
        AppMethodBeat.i(15071);
        TraceLog.i("lorlator-net-proxy", "ProxyManager.enableProxy");
        proxyEnabled = true;
        AppMethodBeat.o(15071);
    }

    public synchronized void disableProxy() {
        AppMethodBeat.i(15072);
        TraceLog.i("lorlator-net-proxy", "ProxyManager.disableProxy");
        proxyEnabled = false;
        AppMethodBeat.o(15072);
    }

    public synchronized void onProxyConnected(ProxyInfo info) {
        AppMethodBeat.i(15073);
        TraceLog.i("lorlator-net-proxy", "onProxyConnected " + info);

        String magic = IpUtil.getNetworkMagic(context);
        // Overwrites any earlier address for this network. If getInetAddress failed, null is
        // stored, and later lookups then act as if nothing is connected.
        connectedProxyMap.put(magic, info.getInetAddress());
        AppMethodBeat.o(15073);
    }

    public synchronized void onProxyError(ProxyInfo info) {
        AppMethodBeat.i(15074);
        TraceLog.i("lorlator-net-proxy", "onProxyError " + info);

        String magic = IpUtil.getNetworkMagic(context);
        InetAddress address = info.getInetAddress();
        ArrayList<InetAddress> errList = failedProxyMap.get(magic);
        if (errList == null) {
            errList = new ArrayList<>();
            failedProxyMap.put(magic, errList);
        }

        // The connected entry is cleared only when it is the failing address, so an error on some
        // other proxy leaves the known-good one first in line.
        InetAddress connectAddress = connectedProxyMap.get(magic);
        if (connectAddress != null && connectAddress.equals(address)) {
            connectedProxyMap.remove(magic);
        }

        // Keeps each failing address once, however many errors are reported for it.
        if (!errList.contains(address)) {
            errList.add(address);
        }
        AppMethodBeat.o(15074);
    }

    public synchronized ProxyInfo getValidProxyInfo() {
        AppMethodBeat.i(15075);
        ProxyInfo proxy = pickProxyInfo(IpUtil.getNetworkMagic(context));
        TraceLog.i("lorlator-net-proxy", "getValidProxyInfo: " + proxy);
        AppMethodBeat.o(15075);
        return proxy;
    }

    private synchronized ProxyInfo pickProxyInfo(final String magic) {
        AppMethodBeat.i(15076);
        // A connected address skips the list building and is returned on port 80 with the same
        // generated credentials used for every proxy in this class.
        InetAddress address = connectedProxyMap.get(magic);
        if (address != null) {
            ProxyInfo info = new ProxyInfo(IpUtil.bytesToInt(address.getAddress()), (short)80, makeUserName(0, 0), makeAuthPassword(0x62, 0x22));
            AppMethodBeat.o(15076);
            return info;
        } else {
            // Otherwise asks for one proxy with source order 1, where hard-coded entries come
            // before resolved ones.
            List<ProxyInfo> proxies = getProxyInfos(1);
            if (proxies != null && !proxies.isEmpty()) {
                ProxyInfo proxy = proxies.get(0);
                AppMethodBeat.o(15076);
                return proxy;
            }
        }

        AppMethodBeat.o(15076);
        return null;
    }

    /**
     * Defaults to source order 1; the overload below also turns on checkFail.
     */
    public synchronized List<ProxyInfo> getProxyInfos(int size) {
        AppMethodBeat.i(15077);
        List<ProxyInfo> proxyInfos = getProxyInfos(size, 1);
        AppMethodBeat.o(15077);
        return proxyInfos;
    }

    public synchronized List<ProxyInfo> getProxyInfos(int size, int proxySource) {
        AppMethodBeat.i(15078);
        List<ProxyInfo> proxyInfos = getProxyInfos(size, proxySource, true);
        AppMethodBeat.o(15078);
        return proxyInfos;
    }

    public List<ProxyInfo> getProxyInfos(int size, int proxySource, boolean checkFail) {
        synchronized (this) {
            AppMethodBeat.i(15079);
            // Starts a background resolve when the last finished one is over 60 s old. This call
            // does not wait for it, so the lists below use whatever the cache already holds.
            if (Math.abs(SystemClock.elapsedRealtime() - lastResolveTime) > 60 * 1000) {
                new ProxyResolveThread().start();
            }

            new StringBuilder("getProxyInfos size: ").append(size)
                .append(", proxySource: ")
                .append(proxySource)
                .append(", dup: ")
                .append(checkFail);

            String magic = IpUtil.getNetworkMagic(context);
            // Null when no error has been reported on this network; each filter below treats that
            // as nothing to skip.
            ArrayList<InetAddress> errList = failedProxyMap.get(magic);

            // Holds the connected address at most. It has no all-list counterpart, so the fallback
            // pass below leaves it out.
            List<ProxyInfo> connectList = new ArrayList<>();
            InetAddress address = connectedProxyMap.get(magic);
            if (address != null) {
                connectList.add(new ProxyInfo(IpUtil.bytesToInt(address.getAddress()), (short)80, makeUserName(0, 0), makeAuthPassword(0x62, 0x22)));
            }

            ArrayList<ProxyInfo> hardCodeProxies = new ArrayList<>();
            ArrayList<ProxyInfo> hardCodeProxiesAll = new ArrayList<>();
            // Hard-coded entries keep their own port. Entries that are null or unresolved, with no
            // InetAddress, are skipped.
            ArrayList<InetSocketAddress> hardCodeList = config.getHardCodeProxyList(magic);
            if (hardCodeList != null) {
                for (InetSocketAddress socketAddress : hardCodeList) {
                    if (socketAddress == null || socketAddress.getAddress() == null) {
                        continue;
                    }
                    ProxyInfo info = new ProxyInfo(IpUtil.bytesToInt(socketAddress.getAddress().getAddress()), (short)socketAddress.getPort(), makeUserName(0, 0), makeAuthPassword(0x62, 0x22));
                    hardCodeProxiesAll.add(info);
                    // Each usable entry goes into the all-list, but only entries whose address is
                    // not in errList go into the filtered list. The check compares the address
                    // alone, so an error reported for a host excludes it on every port.
                    if (errList == null || !errList.contains(socketAddress.getAddress())) {
                        hardCodeProxies.add(info);
                    }
                }
            }
            new StringBuilder("getProxyInfos for hard code proxy : ")
                .append(hardCodeProxies)
                .append(", all: ")
                .append(hardCodeProxiesAll);

            ArrayList<ProxyInfo> dnsProxies = new ArrayList<>();
            ArrayList<ProxyInfo> dnsProxiesAll = new ArrayList<>();
            ArrayList<InetAddress> dnsProxySrc = dnsProxyCache.get(magic);
            if (dnsProxySrc != null) {
                for (InetAddress addr : dnsProxySrc) {
                    if (addr == null) {
                        continue;
                    }

                    // Resolved addresses carry no port, so each one is given port 80.
                    ProxyInfo info = new ProxyInfo(IpUtil.bytesToInt(addr.getAddress()), (short)80, makeUserName(0, 0), makeAuthPassword(0x62, 0x22));
                    dnsProxiesAll.add(info);
                    if (errList == null || !errList.contains(addr)) {
                        dnsProxies.add(info);
                    }
                }
            }
            new StringBuilder("getProxyInfos for dns proxy : ")
                .append(dnsProxies)
                .append(", all: ")
                .append(dnsProxiesAll);

            ArrayList<ProxyInfo> dropboxLbsProxy = new ArrayList<>();
            ArrayList<ProxyInfo> dropBoxLbsProxyAll = new ArrayList<>();
            // Unlike the hard-coded list, this one is fetched without the network key.
            List<InetSocketAddress> list = config.getDropboxLbsProxys();
            if (list != null) {
                for (InetSocketAddress socketAddress : list) {
                    if (socketAddress == null || socketAddress.getAddress() == null) {
                        continue;
                    }
                    ProxyInfo info = new ProxyInfo(IpUtil.bytesToInt(socketAddress.getAddress().getAddress()), (short)socketAddress.getPort(), makeUserName(0, 0), makeAuthPassword(0x62, 0x22));
                    dropBoxLbsProxyAll.add(info);
                    if (errList == null || !errList.contains(socketAddress.getAddress())) {
                        dropboxLbsProxy.add(info);
                    }
                }
            }
            new StringBuilder("getProxyInfos for dropbox proxy : ").append(dropboxLbsProxy).append(", all: ").append(dropboxLbsProxy);

            // Source order 1 puts hard-coded first, 2 puts resolved first, and 3 puts the store's
            // second list first; the connected address always leads the filtered order. For
            // example, source 2 tries connected, resolved, hard-coded, then that second list. Any
            // other value logs an error and leaves both arrays null, and they are still handed to
            // pickFromLists.
            List<ProxyInfo>[] filterList = null;
            List<ProxyInfo>[] filterListAll = null;
            if (proxySource == 1) {
                filterList = new List[] {connectList, hardCodeProxies, dnsProxies, dropboxLbsProxy};
                filterListAll = new List[] {hardCodeProxiesAll, dnsProxiesAll, dropBoxLbsProxyAll};
            } else if (proxySource == 2) {
                filterList = new List[] {connectList, dnsProxies, hardCodeProxies, dropboxLbsProxy};
                filterListAll = new List[] {dnsProxiesAll, hardCodeProxiesAll, dropBoxLbsProxyAll};
            } else if (proxySource == 3) {
                filterList = new List[] {connectList, dropboxLbsProxy, hardCodeProxies, dnsProxies};
                filterListAll = new List[] {dropBoxLbsProxyAll, hardCodeProxiesAll, dnsProxiesAll};
            } else {
                TraceLog.e("lorlator-net-proxy", "getProxyInfos met unknown proxySource " + proxySource);
            }

            // size and checkFail are passed through to IpUtil.pickFromLists unchanged.
            List<ProxyInfo> result = IpUtil.pickFromLists(filterList, size, checkFail);
            new StringBuilder("getProxyInfos res: ").append(result);

            // Fall back to all proxies, including the ones that failed before
            if (result == null || result.isEmpty()) {
                // This pass keeps the first pass's order, minus the connected list, and uses the
                // unfiltered lists.
                result = IpUtil.pickFromLists(filterListAll, size, checkFail);
                new StringBuilder("getProxyInfos res all: ").append(result);
            }

            AppMethodBeat.o(15079);
            return result;
        }
    }

    public synchronized boolean isCurrentProxyPrefer() {
        AppMethodBeat.i(15080);
        boolean preferProxy = isProxyPrefer(IpUtil.getNetworkMagic(context));
        AppMethodBeat.o(15080);
        return preferProxy;
    }

    /**
     * Reads the store's int config for the network. In the first element, the 1 bit selects prefer
     * here, while the 2 bit selects prefer-media and the 4 bit force in the methods below. The
     * array must hold at least three ints, though only the first is read. Example: a first element
     * of 5 makes prefer and force true and prefer-media false.
     */
    public synchronized boolean isProxyPrefer(String magic) {
        AppMethodBeat.i(15081);
        int[] hardCodeProxyConfigs = config.getHardCodeProxyConfig(magic);
        boolean preferConfirm = hardCodeProxyConfigs != null && hardCodeProxyConfigs.length >= 3 && (hardCodeProxyConfigs[0] & 1) != 0;
        TraceLog.i("lorlator-net-proxy", "ProxyManager.isProxyPrefer: " + preferConfirm + ", magic: " + magic);
        AppMethodBeat.o(15081);
        return preferConfirm;
    }

    public synchronized boolean isCurrentProxyPreferMedia() {
        AppMethodBeat.i(15082);
        boolean preferProxy = isProxyPreferMedia(IpUtil.getNetworkMagic(context));
        AppMethodBeat.o(15082);
        return preferProxy;
    }

    private synchronized boolean isProxyPreferMedia(String magic) {
        AppMethodBeat.i(15083);
        int[] hardCodeProxyConfigs = config.getHardCodeProxyConfig(magic);
        boolean preferConfirm = hardCodeProxyConfigs != null && hardCodeProxyConfigs.length >= 3 && (hardCodeProxyConfigs[0] & 2) != 0;
        TraceLog.i("lorlator-net-proxy", "ProxyManager.isProxyPreferMedia: " + preferConfirm + ", magic: " + magic);
        AppMethodBeat.o(15083);
        return preferConfirm;
    }

    public synchronized boolean isCurrentProxyForce() {
        AppMethodBeat.i(15084);
        boolean forceProxy = isProxyForce(IpUtil.getNetworkMagic(context));
        AppMethodBeat.o(15084);
        return forceProxy;
    }

    public synchronized boolean isProxyForce(String magic) {
        AppMethodBeat.i(15085);
        int[] hardCodeProxyConfigs = config.getHardCodeProxyConfig(magic);
        boolean forceConfirm = hardCodeProxyConfigs != null && hardCodeProxyConfigs.length >= 3 && (hardCodeProxyConfigs[0] & 4) != 0;
        TraceLog.i("lorlator-net-proxy", "ProxyManager.isProxyForce: " + forceConfirm + ", magic: " + magic);
        AppMethodBeat.o(15085);
        return forceConfirm;
    }

    // Builds the proxy auth user name
    private static String makeUserName(int a, int b) {
        AppMethodBeat.i(15086);
        // a and b are printed in decimal, a after an underscore and b right after it. So (0, 0)
        // gives "user_00", while (1, 23) and (12, 3) both give "user_123".
        String user = "user";
        user += "_" + a;
        user += ("" + b);
        AppMethodBeat.o(15086);
        return user;
    }

    // Builds the proxy auth password
    private static String makeAuthPassword(int a, int b) {
        AppMethodBeat.i(15087);
        // Both ints go between the two fixed parts as decimal digits with no separator, so
        // distinct pairs such as (1, 23) and (12, 3) yield the same text.
        String pass = "AUTH_PASSWORD_PREFIX";
        pass += ("" + a + b);
        pass += "AUTH_PASSWORD_SUFFIX";
        AppMethodBeat.o(15087);
        return pass;
    }

    /**
     * Resolves the proxy host and replaces the DNS cache for the network current when it starts.
     */
    final class ProxyResolveThread extends Thread {
        ProxyResolveThread() {
        }

        public void run() {
            AppMethodBeat.i(15067);
            // The network key is taken before the lookups, which run without holding the manager's
            // lock, so callers of getProxyInfos are not blocked by a slow DNS query.
            final String magic = IpUtil.getNetworkMagic(context);
            final ArrayList<InetAddress> list = new ArrayList<>();

            try {
                final NetworkConfig networkConfig = NetworkConfig.getInstance();
                // A null name from the config path falls back to defaultProxyHost. Any exception
                // here or in the lookup is logged and leaves the list empty.
                String hostName = IpUtil.toHostName(OverwallCrypto.tryGet(new NetworkConfig.OverwallConfigTask(networkConfig), new OverwallCrypto.OnFailedTask<>()));
                if (hostName == null) {
                    hostName = defaultProxyHost;
                }

                InetAddress[] addresses = InetAddress.getAllByName(hostName);
                if (addresses != null) {
                    list.addAll(Arrays.asList(addresses));
                }
            } catch (Exception e) {
                TraceLog.w("lorlator-net-proxy", "resolve proxy url failed", e);
            }

            // With zero or one resolved address, the three fixed literals are appended after it;
            // parsing an IP literal needs no DNS query. They share one try, so an exception on one
            // skips those after it.
            if (list.size() <= 1) {
                try {
                    if (!TextUtils.isEmpty(defaultProxyIpOne)) {
                        list.add(InetAddress.getByName(defaultProxyIpOne));
                    }
                    if (!TextUtils.isEmpty(defaultProxyIpTwo)) {
                        list.add(InetAddress.getByName(defaultProxyIpTwo));
                    }
                    if (!TextUtils.isEmpty(defaultProxyIpThree)) {
                        list.add(InetAddress.getByName(defaultProxyIpThree));
                    }
                } catch (Exception e) {
                    TraceLog.w("lorlator-net-proxy", "resolve proxy ip failed", e);
                }
            }

            StringBuilder b2 = new StringBuilder();
            for (InetAddress address : list) {
                b2.append(address.getHostAddress());
                b2.append(' ');
            }
            TraceLog.i("lorlator-net-proxy", "GetProxyInfoThread get proxy ip: " + b2.toString());

            // The put replaces the network's list outright, so a resolve that found nothing clears
            // the resolved entries for that network.
            synchronized (ProxyManager.this) {
                // The key is the network magic at start, so a network switch mid-resolve files the
                // result under the network it was resolved on.
                dnsProxyCache.put(magic, list);

                // Written inside the lock, after the cache update.
                lastResolveTime = SystemClock.elapsedRealtime();
            }
            AppMethodBeat.o(15067);
        }
    }
}
