/*
 * Decides whether an HTTP connect result is worth reporting, and sends the results that qualify as
 * stat event 0501013 from a background task. It also links service binding and linkd connection
 * events to HttpClientProvider.setFeatureEnabled with the current client IP. registerCallbacks
 * installs a bound listener that removes itself once binding succeeds, and at that point it adds a
 * linkd listener. reportConnectResult reads the address lists from HttpDnsCache's statistics and
 * skips the call based on their counts. It then suppresses repeats through three static fields
 * shared by every report task. HostFetchTask uses extractIntegerLists.
 */
package sg.bigo.cupid.servicenetwork.http.dns;

import android.content.Context;
import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import live.sg.bigo.svcapi.listener.LinkdConnListener;
import live.sg.bigo.svcapi.util.IpUtil;

import sg.bigo.bigohttp.dns.DnsCache;
import sg.bigo.bigohttp.dns.HttpDnsCache;
import sg.bigo.common.AppContext;
import sg.bigo.common.NetworkUtils;
import sg.bigo.core.component2.ComponentRegistry;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.cupid.proto.YYGlobals;
import sg.bigo.cupid.proto.config.ProtoConfig;
import sg.bigo.cupid.proto.linkd.LinkdHelper;
import sg.bigo.cupid.servicenetwork.http.protocol.IntegerList;
import sg.bigo.framework.http.HttpClientProvider;
import sg.bigo.log.Log;
import sg.bigo.sdk.blivestat.BLiveStatisSDK;

public final class DnsCacheHelper {
    /**
     * Both listeners are created lazily and reused, so repeated calls to registerCallbacks never
     * build a second instance of either one.
     */
    static LinkdConnListener linkdListener;
    static YYGlobals.OnYYServiceBoundListener yyServiceCallback;

    /**
     * Can be called more than once; the bound listener does its work only when a bound event with
     * true arrives.
     */
    public static void registerCallbacks() {
        AppMethodBeat.i(47439);
        if (yyServiceCallback == null) {
            yyServiceCallback = new YYGlobals.OnYYServiceBoundListener() {
                @Override // sg.bigo.cupid.proto.YYGlobals.OnYYServiceBoundListener
                public final void onYYServiceBound(boolean bound) {
                    AppMethodBeat.i(47433);
                    Log.i("HttpDns_DNSCacheHelper", "onYYServiceBound:".concat(String.valueOf(bound)));
                    if (bound) {
                        // Enables the feature straight away when linkd is already connected at
                        // bind time, so it does not depend on the linkd listener seeing a state
                        // change.
                        if (LinkdHelper.isConnected()) {
                            int clientIp = ProtoConfig.getClientIp();
                            Log.i("HttpDns_DNSCacheHelper", "onYYServiceBound clientIp : ".concat(String.valueOf(clientIp)));
                            ComponentRegistry.get(HttpClientProvider.class).setFeatureEnabled(clientIp, true);
                        }
                        if (DnsCacheHelper.linkdListener == null) {
                            DnsCacheHelper.linkdListener = new LinkdConnListener() {
                                @Override // live.sg.bigo.svcapi.listener.LinkdConnListener
                                public final void onLinkdConnStat(int state) {
                                    AppMethodBeat.i(47432);
                                    // Only state 2 enables the feature; every other state leaves
                                    // it as it is.
                                    if (state == 2) {
                                        ComponentRegistry.get(HttpClientProvider.class).setFeatureEnabled(ProtoConfig.getClientIp(), true);
                                    }
                                    AppMethodBeat.o(47432);
                                }

                                @Override // live.sg.bigo.svcapi.listener.LinkdConnListener
                                public final void onLinkdConnCookieChanged(int value, byte[] cookie) {
                                }
                            };
                            LinkdHelper.addListener(DnsCacheHelper.linkdListener);
                        }
                        // The listener removes itself only after a successful bind. A false bind
                        // leaves it registered, so a later successful bind still runs the setup
                        // above.
                        YYGlobals.removeBoundListener(DnsCacheHelper.yyServiceCallback);
                    }
                    AppMethodBeat.o(47433);
                }
            };
        }
        YYGlobals.addBoundListener(yyServiceCallback);
        AppMethodBeat.o(47439);
    }

    /**
     * Suppression state for reportConnectResult. These fields are written only inside the
     * background report task, after the 30-second repeat check has passed.
     */
    static long lastReportTime;
    static int lastRespCode;
    static String host;

    /**
     * Returns right away on the calling thread. Any report it makes is built and sent later by a
     * background task that captures the lists read here.
     */
    public static void reportConnectResult(final String requestHost, final String method, final int respCode, final Exception exception) {
        AppMethodBeat.i(47440);
        DnsCache stats = HttpDnsCache.getStats();
        // The statistic slots are read once here, on the calling thread, before any background
        // work is queued.
        final InetAddress connectedAddress = stats.clientAddr.get();
        final List<InetAddress> sysAddrs = stats.resolvedAddrs.get();
        final List<InetAddress> backAddrs = stats.cachedAddrs.get();
        final List<InetAddress> frontAddrs = stats.backLinkAddrs.get();
        final List<InetAddress> hardCodeAddrs = stats.staleAddrs.get();
        final List<InetAddress> totalAddrs = stats.extraAddrs.get();
        final List<InetAddress> failedAddrs = stats.spareAddrs.get();
        // A null list counts as 0 in every check and count that follows.
        final int sysCount = sysAddrs == null ? 0 : sysAddrs.size();
        final int frontCount = frontAddrs == null ? 0 : frontAddrs.size();
        final int backCount = backAddrs == null ? 0 : backAddrs.size();
        final int hardCodeCount = hardCodeAddrs == null ? 0 : hardCodeAddrs.size();
        final int totalCount = totalAddrs == null ? 0 : totalAddrs.size();
        final int failedCount = failedAddrs == null ? 0 : failedAddrs.size();
        String.format(Locale.ENGLISH, "ip:%s, sysDns:%s, frontDns:%s, backDns:%s, hardCodeDns:%s, dnsTotal:%s, failedIp:%s", connectedAddress, sysAddrs, frontAddrs, backAddrs, hardCodeAddrs, totalAddrs, failedAddrs);
        // A connect that succeeds with 200 through an address from sysAddrs produces no report.
        if (sysAddrs != null && sysAddrs.contains(connectedAddress) && respCode == 200) {
            String.format(Locale.ENGLISH, "success with sys dns ip. sys: %d, frontLinkd: %d, backLinkd: %d, connect: %s.", Integer.valueOf(sysCount), Integer.valueOf(frontCount), Integer.valueOf(backCount), connectedAddress);
            AppMethodBeat.o(47440);
        } else if (frontCount == 0 && backCount == 0 && hardCodeCount == 0) {
            String.format(Locale.ENGLISH, "no frontLinkd no backLinkd and no hardcode result. sys: %d, connect: %s.", Integer.valueOf(sysCount), connectedAddress);
            AppMethodBeat.o(47440);
        } else {
            if (failedCount == 0) {
                String.format(Locale.ENGLISH, "never connect failed. sys: %d, frontLinkd: %d, backLinkd: %d, connect: %s.", Integer.valueOf(sysCount), Integer.valueOf(frontCount), Integer.valueOf(backCount), connectedAddress);
            }
            // When frontAddrs has entries, its count is expected to equal the total. A mismatch is
            // only logged, and reporting goes on.
            if (frontCount > 0) {
                if (frontCount != totalCount) {
                    Log.e("HttpDns_DNSCacheHelper", String.format(Locale.ENGLISH, "invalid dns result. frontLinkd: %s != total: %s.", Integer.valueOf(frontCount), Integer.valueOf(totalCount)));
                }
            } else {
                // Example: sys 2 + back 1 + hardcode 0 expects a total of 3. A total of 4 logs an
                // error, but the report still goes ahead.
                if (sysCount + backCount + hardCodeCount != totalCount) {
                    Log.e("HttpDns_DNSCacheHelper", String.format(Locale.ENGLISH, "invalid dns result. sys: %d + backLinkd: %d + hardcode: %d != total: %d.", Integer.valueOf(sysCount), Integer.valueOf(backCount), Integer.valueOf(hardCodeCount), Integer.valueOf(totalCount)));
                }
                if (backCount == 0 && hardCodeCount == 0) {
                    String.format(Locale.ENGLISH, "no backLinkd and no hardcode result. sys: %d, connect: %s.", Integer.valueOf(sysCount), connectedAddress);
                    AppMethodBeat.o(47440);
                    return;
                }
            }
            String.format(Locale.ENGLISH, "sys: %d, frontLinkd: %d, backLinkd: %d, failed: %d, connect: %s.", Integer.valueOf(sysCount), Integer.valueOf(frontCount), Integer.valueOf(backCount), Integer.valueOf(failedCount), connectedAddress);
            // Builds the event off the calling thread. It stops without reporting when there is no
            // application context or no network, and in that case the suppression fields are left
            // untouched.
            Runnable reportTask = new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(47438);
                    if (AppContext.getApplicationContext() == null) {
                        AppMethodBeat.o(47438);
                        return;
                    }
                    Context applicationContext = AppContext.getApplicationContext();
                    if (IpUtil.isNetworkAvailable(applicationContext)) {
                        long currentTimeMillis = System.currentTimeMillis();
                        // InetAddress.toString gives the "hostname/address" form, with the host
                        // name part empty when none is known.
                        String hostIp = connectedAddress == null ? "" : connectedAddress.toString();
                        String totalIps = DnsCacheHelper.joinIps(totalAddrs);
                        String sysIps = DnsCacheHelper.joinIps(sysAddrs);
                        String frontIps = DnsCacheHelper.joinIps(frontAddrs);
                        String backIps = DnsCacheHelper.joinIps(backAddrs);
                        String hardCodeIps = DnsCacheHelper.joinIps(hardCodeAddrs);
                        String failedIps = DnsCacheHelper.joinIps(failedAddrs);
                        // Each use flag is true when the connected address appears in that list.
                        boolean useBack = backAddrs != null && backAddrs.contains(connectedAddress);
                        boolean useFront = frontAddrs != null && frontAddrs.contains(connectedAddress);
                        boolean useHardCode = hardCodeAddrs != null && hardCodeAddrs.contains(connectedAddress);
                        // Each fail flag is true when that list and failedAddrs share at least one
                        // address.
                        boolean sysFail = sysAddrs != null && !sysAddrs.isEmpty() && failedAddrs != null && !failedAddrs.isEmpty() && !Collections.disjoint(sysAddrs, failedAddrs);
                        boolean backFail = backAddrs != null && !backAddrs.isEmpty() && failedAddrs != null && !failedAddrs.isEmpty() && !Collections.disjoint(backAddrs, failedAddrs);
                        boolean frontFail = frontAddrs != null && !frontAddrs.isEmpty() && failedAddrs != null && !failedAddrs.isEmpty() && !Collections.disjoint(frontAddrs, failedAddrs);
                        // The same result for the same host within 30 seconds is reported only once.
                        if (respCode == DnsCacheHelper.lastRespCode && currentTimeMillis - DnsCacheHelper.lastReportTime <= 30000L && requestHost.equals(DnsCacheHelper.host)) {
                            new StringBuilder("ignore short interval report. ").append(requestHost).append(" ").append(connectedAddress);
                            AppMethodBeat.o(47438);
                            return;
                        }
                        // The suppression fields are updated before the filter below. A skipped
                        // success therefore still starts a new 30-second window for that host and
                        // code.
                        DnsCacheHelper.host = requestHost;
                        DnsCacheHelper.lastReportTime = currentTimeMillis;
                        DnsCacheHelper.lastRespCode = respCode;
                        int linkdState = LinkdHelper.getConnState();
                        int netType = IpUtil.getNetworkType(applicationContext);
                        // Example: an address from frontAddrs with code 200 is not sent, but the
                        // same address with 503, or any address outside frontAddrs, is sent.
                        if (!useFront || respCode != 200) {
                            Map<String, String> map = new ArrayMap<>();
                            map.put("host", requestHost);
                            map.put("method", method);
                            map.put("resp_code", String.valueOf(respCode));
                            map.put("linkd_state", String.valueOf(linkdState));
                            map.put("net_type", String.valueOf(netType));
                            map.put("is_use_front_linkd", String.valueOf(useFront));
                            map.put("is_use_back_linkd", String.valueOf(useBack));
                            map.put("is_use_hard_code", String.valueOf(useHardCode));
                            map.put("is_sys_fail", String.valueOf(sysFail));
                            map.put("is_front_linkd_fail", String.valueOf(frontFail));
                            map.put("is_back_linkd_fail", String.valueOf(backFail));
                            map.put("host_ip", hostIp);
                            map.put("fail_ips", failedIps);
                            map.put("dns_iplist", totalIps);
                            map.put("dns_sys", sysIps);
                            map.put("dns_front_linkd", frontIps);
                            map.put("dns_back_linkd", backIps);
                            map.put("dns_hard_code", hardCodeIps);
                            // sys_dns_srv is an empty string when the system DNS server list is
                            // unavailable.
                            List<InetAddress> dnsServers = NetworkUtils.getDnsServers();
                            if (dnsServers != null) {
                                map.put("sys_dns_srv", dnsServers.toString());
                            } else {
                                map.put("sys_dns_srv", "");
                            }
                            // The error fields appear only when an exception was passed. The stack
                            // trace is flattened with Arrays.toString.
                            if (exception != null) {
                                map.put("error_msg", exception.getClass().getSimpleName() + ":" + exception.getMessage());
                                map.put("error_extra", Arrays.toString(exception.getStackTrace()));
                            }
                            BLiveStatisSDK.instance().reportGeneralEventDefer("0501013", map);
                        }
                    }
                    AppMethodBeat.o(47438);
                }
            };
            TaskExecutor.getInstance().execute(TaskType.BACKGROUND, reportTask);
            AppMethodBeat.o(47440);
        }
    }

    public static String joinIps(List<InetAddress> list) {
        AppMethodBeat.i(47441);
        if (list == null || list.isEmpty()) {
            AppMethodBeat.o(47441);
            return "";
        }
        StringBuilder sb = new StringBuilder("");
        sb.append(list.get(0).getHostName());
        for (InetAddress address : list) {
            sb.append("(");
            sb.append(address.getHostAddress());
            sb.append(")");
        }
        String result = sb.toString();
        AppMethodBeat.o(47441);
        return result;
    }

    /**
     * Returns an empty map for a null or empty input. Entries with empty keys are dropped, and
     * null values are kept as null entries.
     */
    static Map<String, ArrayList<Integer>> extractIntegerLists(HashMap<String, IntegerList> hostMap) {
        AppMethodBeat.i(47442);
        HashMap<String, ArrayList<Integer>> result = new HashMap<>();
        if (hostMap != null && hostMap.size() > 0) {
            for (Map.Entry<String, IntegerList> entry : hostMap.entrySet()) {
                String key = entry.getKey();
                if (!TextUtils.isEmpty(key)) {
                    result.put(key, entry.getValue() == null ? null : entry.getValue().list);
                }
            }
        }
        AppMethodBeat.o(47442);
        return result;
    }
}
