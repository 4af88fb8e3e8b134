package live.sg.bigo.svcapi.network;

import java.net.InetSocketAddress;

/**
 * One way to reach a linkd server over TCP: its address, the proxy to go through (null for a
 * direct connection) and how the traffic is disguised.
 */
public class LinkdTcpAddrEntity {
    /** How the connection looks on the wire; the ordinal is what the connection stats record. */
    public enum Faker {
        NONE, HTTP, TLS, FCM
    }

    public final InetSocketAddress address;
    public final LinkdConnection proxy;
    public final Faker faker;

    public LinkdTcpAddrEntity(InetSocketAddress address, LinkdConnection proxy, Faker faker) {
        this.address = address;
        this.proxy = proxy;
        this.faker = faker;
    }

    @Override
    public String toString() {
        return "LinkdTcpAddrEntity{address=" + address + ", proxy=" + proxy + ", faker=" + faker + "}";
    }
}
