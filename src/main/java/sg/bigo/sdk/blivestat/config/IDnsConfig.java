/*
 * Resolves a host name to a list of addresses through a lookup the host app supplies.
 */
package sg.bigo.sdk.blivestat.config;

import java.net.InetAddress;
import java.util.List;

public interface IDnsConfig {
    List<InetAddress> lookup(String host);
}
