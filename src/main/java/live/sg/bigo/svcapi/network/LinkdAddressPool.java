/*
 * Pool of linkd addresses: marks each one successful or failed with its connection and faker,
 * loads entries through a Context, replaces one HostAddress list with another, and resolves
 * addresses from a default.
 */
package live.sg.bigo.svcapi.network;

import android.content.Context;

import java.net.InetSocketAddress;
import java.util.List;

public interface LinkdAddressPool {
    void clear();

    boolean isEmpty();

    void markSuccess(InetSocketAddress address, LinkdConnection connection, LinkdTcpAddrEntity.Faker faker);

    void markFailed(InetSocketAddress address, LinkdConnection connection, LinkdTcpAddrEntity.Faker faker);

    List<LinkdTcpAddrEntity> loadAddresses(Context context);

    void updateAddresses(List<HostAddress> fromIps, List<HostAddress> toIps);

    InetSocketAddress[] resolveAddresses(InetSocketAddress defaultAddress);
}
