/*
 * Runs on a background executor to compare two resolved address lists for one host. When any
 * address of the old list is missing from the new one, it passes both lists to the configured
 * DnsEventListener. Reports are throttled per host through the owning cache's conflictReportTimes
 * map, which holds the last report time for each host name and is guarded by its own monitor.
 * HttpDnsCache clears a host's entry after a fresh system lookup, and clears all entries in
 * setExpired.
 */
package sg.bigo.bigohttp.dns;

import java.net.InetAddress;
import java.util.Iterator;
import java.util.List;

import sg.bigo.bigohttp.ClientConfig;
import sg.bigo.bigohttp.GlobalConfig;
import sg.bigo.bigohttp.HttpLogger;

final class DnsConflictReporter implements Runnable {
    final HttpDnsCache dnsCache;
    final List newAddrs;
    final List oldAddrs;

    DnsConflictReporter(HttpDnsCache dnsCache, List list1, List list2) {
        this.dnsCache = dnsCache;
        this.newAddrs = list1;
        this.oldAddrs = list2;
    }

    @Override
    public final void run() {
        // An empty new list gives no host name to report under, so nothing is checked.
        if (this.newAddrs.size() > 0) {
            boolean conflict = false;
            Iterator iterator = this.oldAddrs.iterator();
            while (iterator.hasNext()) {
                // Only old addresses absent from the new list count; extra new addresses do not.
                // Example: old [A, B] against new [A, C] trips on B, while old [A] against new [A,
                // C] does not.
                if (!this.newAddrs.contains((InetAddress) iterator.next())) {
                    conflict = true;
                    break;
                }
            }
            if (conflict) {
                String host = ((InetAddress) this.newAddrs.get(0)).getHostName();
                Long reportTimeStamp;
                synchronized (this.dnsCache.conflictReportTimes) {
                    reportTimeStamp = (Long) this.dnsCache.conflictReportTimes.get(host);
                }
                // Reports only when no time is stored for the host or at least
                // conflictReportIntervalMs (300000 ms) has passed since it. The time is recorded
                // before the listener is looked up, so it is stored even when no listener is
                // configured.
                if (!(reportTimeStamp != null && System.currentTimeMillis() - reportTimeStamp.longValue() < ((long) HttpDnsCache.conflictReportIntervalMs))) {
                    synchronized (this.dnsCache.conflictReportTimes) {
                        this.dnsCache.conflictReportTimes.put(host, Long.valueOf(System.currentTimeMillis()));
                    }
                    List oldIps = this.oldAddrs;
                    List newIps = this.newAddrs;
                    ClientConfig clientConfig = GlobalConfig.getConfig();
                    DnsEventListener l = clientConfig == null ? null : clientConfig.dnsListener;
                    if (l != null) {
                        l.onLinkdDnsResolveDiffFromSystem(host, oldIps, newIps);
                        return;
                    }
                    return;
                }
                HttpLogger.debug("HttpDns", "ips for:" + host + " conflict, but already reported, ignore！");
            }
        }
    }
}
