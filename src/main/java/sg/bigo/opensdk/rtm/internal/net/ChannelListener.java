/*
 * Callbacks a NetChannel uses to report readiness, closure with an error code and message,
 * received data, connect failure and flushing.
 */
package sg.bigo.opensdk.rtm.internal.net;

import java.nio.ByteBuffer;

public interface ChannelListener {

    void onReady(NetChannel connection);

    void onClosed(NetChannel connection, int errorCode, String message);

    void onData(NetChannel connection, ByteBuffer buffer);

    void onConnectFailed(NetChannel conn);

    void onFlushed(NetChannel number);
}
