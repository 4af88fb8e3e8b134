/*
 * Marker interface with no methods, stored by ChannelManager per connection.
 */
package live.sg.bigo.sdk.network.channel;

public interface ChannelListener {
}
