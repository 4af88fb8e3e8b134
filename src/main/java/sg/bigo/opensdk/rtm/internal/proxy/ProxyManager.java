/*
 * Builds ordered lists of proxy endpoints for the caller's current location key, which
 * ProxyUtils.getUserLocationMagic derives from the context. Candidates come from three sources: a
 * per-location hard-code list and a shared LBS list, both read from the LbsAddressCache, plus
 * addresses that a background ProxyResolveThread resolves from the DeviceInfoBase region host and
 * caches per location. onProxyConnected and onProxyError report which address last worked and
 * which failed, so getProxyInfos puts the last good address first and leaves out failed ones. The
 * shared maps are guarded by the instance monitor, which every public method and the resolver's
 * cache write take.
 */
package sg.bigo.opensdk.rtm.internal.proxy;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

import sg.bigo.opensdk.util.HandlerThreads;
import sg.bigo.opensdk.util.NetworkUtils;
import sg.bigo.opensdk.util.Logger;
import sg.bigo.opensdk.rtm.util.ProxyUtils;
import sg.bigo.opensdk.rtm.internal.LbsAddressCache;
import sg.bigo.opensdk.rtm.internal.DeviceInfoBase;

/**
 * Constructing one schedules the first DNS resolution, and getProxyInfos triggers later
 * resolutions on demand.
 */
public final class ProxyManager {

    public int proxyMode;
    public int proxyVersion;

    /**
     * Used only to compute the location key that every per-location map is indexed by.
     */
    Context context;
    private LbsAddressCache hardCodeConfig;
    /**
     * Supplies the region host name that ProxyResolveThread resolves.
     */
    DeviceInfoBase proxyUrlSource;

    /**
     * Maps a location key to the addresses from the latest resolution for that key. Each
     * resolution replaces the whole list, and nothing in this class removes entries.
     */
    final LinkedHashMap<String, ArrayList<InetAddress>> dnsProxyCache = new LinkedHashMap<>();
    /**
     * elapsedRealtime of the last finished resolution. It is 0 until the first one ends, so
     * getProxyInfos measures against boot time until then.
     */
    long lastResolveTime;

    /**
     * Per location key, the addresses reported by onProxyError, without duplicates. Nothing here
     * removes them, so a failed address stays out of the preferred lists for the life of the
     * object.
     */
    private final LinkedHashMap<String, ArrayList<InetAddress>> errorAddresses = new LinkedHashMap<>();
    /**
     * Per location key, the single address most recently reported by onProxyConnected. It is
     * cleared when that same address later fails.
     */
    private final LinkedHashMap<String, InetAddress> connectedAddresses = new LinkedHashMap<>();

    /**
     * Only the three methods below set and read this flag; getProxyInfos does not consult it.
     */
    private boolean proxyEnabled = false;


    /**
     * The first resolution starts 8000 ms later from the daemon handler, so the constructor itself
     * does no network work.
     */
    public ProxyManager(final Context context, LbsAddressCache config, DeviceInfoBase urlSource) {
        this.context = context;
        hardCodeConfig = config;
        proxyUrlSource = urlSource;
        HandlerThreads.getDaemonHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new ProxyResolveThread().start();
            }
        }, 8000);

    }


    public synchronized boolean isProxyEnabled() {
        Logger.debug("tobsdk-net-proxy", "ProxyManager.isProxyEnabled: " + proxyEnabled);
        return proxyEnabled;
    }

    public synchronized void enableProxy() {
        Logger.debug("tobsdk-net-proxy", "ProxyManager.enableProxy");
        proxyEnabled = true;
    }

    public synchronized void disableProxy() {
        Logger.debug("tobsdk-net-proxy", "ProxyManager.disableProxy");
        proxyEnabled = false;
    }

    public synchronized void onProxyConnected(ProxyInfo proxyInfo) {
        Logger.debug("tobsdk-net-proxy", "onProxyConnected " + proxyInfo);
        String magic = ProxyUtils.getUserLocationMagic(context);
        // A later success for the same location overwrites the earlier address, and the port is
        // not kept.
        connectedAddresses.put(magic, proxyInfo.getInetAddress());
    }

    public synchronized void onProxyError(ProxyInfo proxyInfo) {
        Logger.debug("tobsdk-net-proxy", "onProxyError " + proxyInfo);
        String magic = ProxyUtils.getUserLocationMagic(context);
        InetAddress address = proxyInfo.getInetAddress();
        ArrayList<InetAddress> myErrorProxys = errorAddresses.get(magic);
        if (null == myErrorProxys) {
            myErrorProxys = new ArrayList<>();
            errorAddresses.put(magic, myErrorProxys);
        }

        // Forgetting the connected address stops getProxyInfos from putting a proxy that just
        // failed at the head of the list.
        InetAddress myConnectedProxy = connectedAddresses.get(magic);
        if (null != myConnectedProxy && myConnectedProxy.equals(address)) {
            connectedAddresses.remove(magic);
        }

        if (!myErrorProxys.contains(address)) {
            myErrorProxys.add(address);
        }

    }

    /**
     * @param maxWant 期望返回的proxy数量
     **/
    public synchronized List<ProxyInfo> getProxyInfos(int maxWant) {
        // Defaults to source order 1 (hard code, then DNS, then LBS) with dup true.
        return getProxyInfos(maxWant, 1);
    }

    public synchronized List<ProxyInfo> getProxyInfos(int maxWant, int src) {
        return getProxyInfos(maxWant, src, true);
    }

    /**
     * Order: the last connected address, then the three sources in the order chosen by src, each
     * filtered against the error list. If that yields nothing, the unfiltered source lists are
     * tried in the same order without the connected entry. How maxWant and dup shape the result is
     * decided by ProxyUtils.pickProxies.
     */
    public synchronized
    List<ProxyInfo> getProxyInfos(int maxWant, int src, boolean dup) {
        // Starts a new background resolution when the last one finished more than 60 s ago. Its
        // result lands in dnsProxyCache after this call returns, so this call still uses the older
        // cache. Example: lastResolveTime 0 and an uptime of 90000 ms give 90000 > 60000, so a
        // thread starts.
        if (Math.abs(SystemClock.elapsedRealtime() - lastResolveTime) > 60 * (long) 1000) {
            new ProxyResolveThread().start();
        }

        Logger.info("tobsdk-net-proxy", "getProxyInfos size: " + maxWant + ", proxySource: " + src + ", dup: " + dup);
        // The connected lookup and all three filters use the key computed once here.
        String userLocationMagic = ProxyUtils.getUserLocationMagic(context);
        ArrayList<InetAddress> myErrorProxys = errorAddresses.get(userLocationMagic);

        List<ProxyInfo> preConnectProxyList = new ArrayList<>();
        //1 上次连接上的proxy ip, 放到列表头
        InetAddress preConnectIp = connectedAddresses.get(userLocationMagic);
        if (null != preConnectIp) {
            // onProxyConnected stores only the address, so the port is taken from the hard code or
            // LBS entry with that address, and is 80, like the DNS results, when none matches.
            short preConnectPort = portFor(preConnectIp, hardCodeConfig.getDropboxLbsProxys(),
                    portFor(preConnectIp, hardCodeConfig.getHardCodeProxyList(userLocationMagic), (short) 80));
            preConnectProxyList.add(new ProxyInfo(NetworkUtils.bytesToInt(preConnectIp.getAddress()),
                    preConnectPort, makeUserKey(0, 0), makeProxyPassword(0x62, 0x22)));
        }

        ArrayList<ProxyInfo> hardCodeCanUseProxyList = new ArrayList<>();
        ArrayList<ProxyInfo> hardCodeAllProxyList = new ArrayList<>();
        //2 hard code proxy ip
        List<InetSocketAddress> confHardcodeProxy = hardCodeConfig.getHardCodeProxyList(userLocationMagic);
        if (null != confHardcodeProxy) {
            for (InetSocketAddress proxy : confHardcodeProxy) {
                if (proxy != null && proxy.getAddress() != null) {
                    // Casting the port to short keeps its low 16 bits, so ports above 32767 are
                    // stored as negative values; for example, 40000 becomes -25536.
                    ProxyInfo proxyInfo = new ProxyInfo(NetworkUtils.bytesToInt(proxy.getAddress().getAddress()), (short) proxy.getPort(),
                            makeUserKey(0, 0), makeProxyPassword(0x62, 0x22));
                    hardCodeAllProxyList.add(proxyInfo);
                    // An address that failed is left out of the preferred list but kept in the
                    // full list used by the fallback.
                    if (null == myErrorProxys || !myErrorProxys.contains(proxy.getAddress())) {
                        hardCodeCanUseProxyList.add(proxyInfo);
                    }
                }
            }
        }
        Logger.info("tobsdk-net-proxy", "getProxyInfos for hard code proxy : " + hardCodeCanUseProxyList +
                ", all: " + hardCodeAllProxyList);


        ArrayList<ProxyInfo> dnsProxyCanUseProxyList = new ArrayList<>();
        ArrayList<ProxyInfo> dnsProxyAllProxyList = new ArrayList<>();
        //3 dns proxy ip
        ArrayList<InetAddress> dnsProxyIps = dnsProxyCache.get(userLocationMagic);
        if (null != dnsProxyIps) {
            for (InetAddress ip : dnsProxyIps) {
                if (null != ip) {
                    // Resolved addresses carry no port, so DNS entries always use 80.
                    ProxyInfo proxyInfo = new ProxyInfo(NetworkUtils.bytesToInt(ip.getAddress()), (short) 80,
                            makeUserKey(0, 0), makeProxyPassword(0x62, 0x22));
                    dnsProxyAllProxyList.add(proxyInfo);
                    if (null == myErrorProxys || !myErrorProxys.contains(ip)) {
                        dnsProxyCanUseProxyList.add(proxyInfo);
                    }
                }
            }
        }
        Logger.info("tobsdk-net-proxy", "getProxyInfos for dns proxy : " + dnsProxyCanUseProxyList +
                ", all: " + dnsProxyAllProxyList);


        //4 lbs proxy ip
        ArrayList<ProxyInfo> lbsProxyCanUseProxyList = new ArrayList<>();
        ArrayList<ProxyInfo> lbsProxyAllProxyList = new ArrayList<>();
        // Unlike the hard-code and DNS lists, this list is not looked up by location key.
        List<InetSocketAddress> lbsProxyIps = hardCodeConfig.getDropboxLbsProxys();
        if (null != lbsProxyIps) {
            for (InetSocketAddress ip : lbsProxyIps) {
                if (null != ip && ip.getAddress() != null) {
                    ProxyInfo proxyInfo = new ProxyInfo(NetworkUtils.bytesToInt(ip.getAddress().getAddress()), (short) ip.getPort(),
                            makeUserKey(0, 0), makeProxyPassword(0x62, 0x22));
                    lbsProxyAllProxyList.add(proxyInfo);
                    if (null == myErrorProxys || !myErrorProxys.contains(ip.getAddress())) {
                        lbsProxyCanUseProxyList.add(proxyInfo);
                    }
                }
            }
        }
        Logger.info("tobsdk-net-proxy", "getProxyInfos for dropbox proxy : " + lbsProxyCanUseProxyList +
                ", all: " + lbsProxyAllProxyList);


        List<ProxyInfo>[] arr = null;
        List<ProxyInfo>[] arrAll = null;

        // src picks which source follows the connected address: 1 puts hard code first, 2 puts DNS
        // first and 3 puts LBS first. The fallback arrays keep the same order without the
        // connected entry.
        if (src == 1) {
            arr = new List[]{preConnectProxyList, hardCodeCanUseProxyList, dnsProxyCanUseProxyList, lbsProxyCanUseProxyList};
            arrAll = new List[]{hardCodeAllProxyList, dnsProxyAllProxyList, lbsProxyAllProxyList};
        } else if (src == 2) {
            arr = new List[]{preConnectProxyList, dnsProxyCanUseProxyList, hardCodeCanUseProxyList, lbsProxyCanUseProxyList};
            arrAll = new List[]{dnsProxyAllProxyList, hardCodeAllProxyList, lbsProxyAllProxyList};
        } else if (src == 3) {
            arr = new List[]{preConnectProxyList, lbsProxyCanUseProxyList, hardCodeCanUseProxyList, dnsProxyCanUseProxyList};
            arrAll = new List[]{lbsProxyAllProxyList, hardCodeAllProxyList, dnsProxyAllProxyList};
        } else {
            // With any other src, both arrays stay null and are passed to pickProxies as they are.
            Logger.error("tobsdk-net-proxy", "getProxyInfos met unknown proxySource " + src);
        }

        List<ProxyInfo> res = ProxyUtils.pickProxies(arr, maxWant, dup);
        Logger.info("tobsdk-net-proxy", "getProxyInfos res: " + res);

        // This fallback ignores the error lists, so callers still get candidates after every known
        // address has failed. It runs when the first pick is null or empty.
        if (null == res || res.isEmpty()) {
            res = ProxyUtils.pickProxies(arrAll, maxWant, dup);
            Logger.info("tobsdk-net-proxy", "getProxyInfos res all: " + res);
        }

        return res;
    }

    public synchronized boolean isProxyPreferredNow() {
        return isProxyPreferred(ProxyUtils.getUserLocationMagic(context));
    }

    /**
     * r must hold at least three ints, and only bit 0x01 of r[0] is tested here. Example: r[0] = 5
     * sets both 0x01 and 0x04, so that location counts as both preferred and forced.
     */
    public synchronized boolean isProxyPreferred(final String s) {
        int[] r = hardCodeConfig.getHardCodeProxyConfig(s);
        boolean b = null != r && r.length >= 3 && (r[0] & 0x01) != 0;
        Logger.debug("tobsdk-net-proxy", "ProxyManager.isProxyPrefer: " + b + ", magic: " + s);
        return b;
    }

    public synchronized boolean isProxyForceNow() {
        return isProxyForce(ProxyUtils.getUserLocationMagic(context));
    }

    public synchronized boolean isProxyForce(final String s) {

        int[] r = hardCodeConfig.getHardCodeProxyConfig(s);
        // Uses the same length rule as isProxyPreferred but tests bit 0x04 of r[0].
        boolean b = null != r && r.length >= 3 && (r[0] & 0x04) != 0;
        Logger.debug("tobsdk-net-proxy", "ProxyManager.isProxyForce: " + b + ", magic: " + s);
        return b;
    }


    /**
     * Returns the port of the first list entry whose address equals the given one, otherwise
     * fallback. A null list and null entries are skipped.
     */
    private static short portFor(InetAddress address, List<InetSocketAddress> list, short fallback) {
        if (null != list) {
            for (InetSocketAddress a : list) {
                if (null != a && address.equals(a.getAddress())) {
                    return (short) a.getPort();
                }
            }
        }
        return fallback;
    }

    /**
     * Joins the ints in decimal with no separator between them, so (0, 0) gives user_00.
     */
    private static String makeUserKey(int userId, int sessionId) {
        String tag = "user";
        return tag + "_" + userId + sessionId;
    }

    /**
     * Follows the same pattern: format 1 and extCrc 2 give PROXY_PASSWORD_12.
     */
    private static String makeProxyPassword(int format, int extCrc) {
        String tag = "PROXY";
        return tag + "_PASSWORD_" + format + extCrc;
    }

    /**
     * Runs off the caller's thread because InetAddress lookups block.
     */
    final class ProxyResolveThread extends Thread {
        @Override
        public void run() {
            ArrayList<InetAddress> proxyList = new ArrayList<InetAddress>();
            try {
                // Collects all addresses of the region host. Any lookup failure is logged at
                // verbose level and leaves the list empty.
                InetAddress[] inetAddresses = InetAddress.getAllByName(proxyUrlSource.getRegion());
                if (inetAddresses != null) {
                    proxyList.addAll(Arrays.asList(inetAddresses));
                }
            } catch (Exception ex) {
                Logger.verbose("tobsdk-net-proxy", "resolve proxy url failed", ex);
            }

            // The lookups below run only when the region lookup gave zero or one address. A
            // failure there keeps whatever was already added.
            if (proxyList.size() <= 1) {
                try {
                    if (!TextUtils.isEmpty("")) {
                        proxyList.add(InetAddress.getByName(""));
                    }
                    if (!TextUtils.isEmpty("")) {
                        proxyList.add(InetAddress.getByName(""));
                    }
                    if (!TextUtils.isEmpty("")) {
                        proxyList.add(InetAddress.getByName(""));
                    }
                } catch (Exception ex) {
                    Logger.verbose("tobsdk-net-proxy", "resolve proxy ip failed", ex);
                }
            }

            StringBuilder debugMsg = new StringBuilder();
            for (InetAddress addr : proxyList) {
                debugMsg.append(addr.getHostAddress()).append(' ');
            }
            Logger.debug("tobsdk-net-proxy", "GetProxyInfoThread get proxy ip: " + debugMsg.toString());
            // The list, even if empty, replaces the cache entry for the location key current when
            // the resolution ends, which may differ from the key when it started.
            synchronized (ProxyManager.this) {
                dnsProxyCache.put(ProxyUtils.getUserLocationMagic(context), proxyList);
            }

            // This is set after the cache write even when the lookup failed, so a failed
            // resolution still restarts the 60 s window in getProxyInfos.
            lastResolveTime = SystemClock.elapsedRealtime();
        }
    }


}
