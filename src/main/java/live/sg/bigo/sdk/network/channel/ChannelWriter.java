/*
 * Sink for outgoing buffers, tagged with network type, connection id and send time.
 */
package live.sg.bigo.sdk.network.channel;

import java.nio.ByteBuffer;

public interface ChannelWriter {
    int write(ByteBuffer buffer, int netType, int connId, long millTimeSendOut);
}
