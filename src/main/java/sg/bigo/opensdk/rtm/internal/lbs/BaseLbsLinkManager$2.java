package sg.bigo.opensdk.rtm.internal.lbs;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;

import sg.bigo.opensdk.util.Logger;

/**
 * Resolves a hostname off the caller's thread and posts the result through the manager's handler
 * exactly once per run.
 */
final class BaseLbsLinkManager$2 extends Thread {

    final BaseLbsLinkManager manager;
    final String hostname;
    final byte type;
    final String cacheKey;
    final BaseLbsLinkManager.LbsAddressCallback callback;
    final int seqId;

    BaseLbsLinkManager$2(BaseLbsLinkManager manager, String hostname, byte type,
                          String cacheKey, BaseLbsLinkManager.LbsAddressCallback callback, int seqId) {
        this.manager = manager;
        this.hostname = hostname;
        this.type = type;
        this.cacheKey = cacheKey;
        this.callback = callback;
        this.seqId = seqId;
    }

    @Override
    public final void run() {
        AppMethodBeat.i(28608);
        Logger.info("tobsdk-net-lbs", "BaseLbsLinkManager.getLbsAddresses hostname=" + hostname);

        // first time return the resolved address instantly, then do DNS query
        final String key = manager.addressCache.createEntry(manager.appId, type, hostname);

        // These are previously saved addresses. With more than one, the callback fires at once and
        // the fresh DNS result below only refreshes the cache.
        ArrayList resolved = manager.dnsResolver.getResolvedAddresses(cacheKey, hostname);
        int resolvedCount = resolved == null ? 0 : resolved.size();
        if (resolvedCount > 1) {
            manager.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(28606);
                    manager.addressCache.setSource(key, (byte) 1);
                    callback.onAddressesResolved(key, type, hostname, resolved, seqId);
                    AppMethodBeat.o(28606);
                }
            });
        }

        ArrayList addressList = new ArrayList();

        InetAddress[] resolvedAddresses = null;
        try {
            resolvedAddresses = InetAddress.getAllByName(hostname);
        } catch (Exception ex) {
            Logger.warn("tobsdk-net-lbs", "resolve " + hostname + " failed", ex);
        }
        // Each step that yields addresses overwrites the source marker, so its final value names
        // the last branch that succeeded.
        if (resolvedAddresses != null && resolvedAddresses.length > 0) {
            manager.addressCache.setSource(key, (byte) 2);
        }

        // The backup host is tried only when the primary lookup threw, not when it returned
        // addresses.
        if (resolvedAddresses == null && manager.backupConfig.getBackupHost() != null) {
            try {
                resolvedAddresses = InetAddress.getAllByName(BaseLbsLinkManager.getBackupHostname(manager));
            } catch (Exception ex) {
                Logger.warn("tobsdk-net-lbs", "resolve backup " + BaseLbsLinkManager.getBackupHostname(manager) + " failed", ex);
            }
            if (resolvedAddresses != null && resolvedAddresses.length > 0) {
                manager.addressCache.setSource(key, (byte) 3);
            }
        }

        if (resolvedAddresses != null) {
            addressList.addAll(Arrays.asList(resolvedAddresses));
        }

        // callback if not callback yet
        if (resolvedCount <= 1) {
            // With zero or one cached address the caller is still waiting. An empty list is
            // delivered if every lookup failed.
            manager.handler.post(new Runnable() {
                @Override
                public final void run() {
                    AppMethodBeat.i(28607);
                    callback.onAddressesResolved(key, type, hostname, addressList, seqId);
                    AppMethodBeat.o(28607);
                }
            });
        }

        // Only multi-address results are saved, matching the early-callback threshold, so a single
        // address is never served from the cache.
        if (resolvedAddresses != null && resolvedAddresses.length > 1) {
            manager.dnsResolver.saveResolvedAddresses(cacheKey, hostname, addressList);
        }

        AppMethodBeat.o(28608);
    }
}
