/*
 * Pairs resolved addresses with a timestamp; the constructor keeps the given list reference
 * without copying.
 */
package sg.bigo.bigohttp.dns;

import java.net.InetAddress;
import java.util.List;

final class DnsRecord {
    List<InetAddress> addresses;
    long timestamp;

    DnsRecord(List<InetAddress> addresses, long timestamp) {
        this.addresses = addresses;
        this.timestamp = timestamp;
    }
}
