/*
 * Mutable holder pairing a host with an address and timestamp stored as longs.
 */
package sg.bigo.opensdk.audio;

/**
 * @description 访问的EndPoint
 */
public final class EndpointInfo {
    public String host;
    public long ipAddress;
    public long timestamp;

    public EndpointInfo(String host) {
        this.host = host;
    }
}
