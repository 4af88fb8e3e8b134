/*
 * Holds per-thread slots for address lists and one client address gathered during DNS lookups.
 * Each field is a ThreadLocal, so a value set on one thread is seen only by that same thread.
 */
package sg.bigo.bigohttp.dns;

import com.tencent.matrix.trace.core.AppMethodBeat;

import java.net.InetAddress;
import java.util.List;

public final class DnsCache {
    public ThreadLocal<List<InetAddress>> staleAddrs;
    public ThreadLocal<List<InetAddress>> resolvedAddrs;
    public ThreadLocal<List<InetAddress>> backLinkAddrs;
    public ThreadLocal<List<InetAddress>> cachedAddrs;
    public ThreadLocal<List<InetAddress>> extraAddrs;
    /**
     * The only slot holding a single address rather than a list; get returns null on a thread
     * until set is called there.
     */
    public ThreadLocal<InetAddress> clientAddr;
    public ThreadLocal<List<InetAddress>> spareAddrs;

    public DnsCache() {
        AppMethodBeat.i(10133);
        staleAddrs = new ThreadLocal<>();
        resolvedAddrs = new ThreadLocal<>();
        backLinkAddrs = new ThreadLocal<>();
        cachedAddrs = new ThreadLocal<>();
        extraAddrs = new ThreadLocal<>();
        clientAddr = new ThreadLocal<>();
        spareAddrs = new ThreadLocal<>();
        AppMethodBeat.o(10133);
    }
}
