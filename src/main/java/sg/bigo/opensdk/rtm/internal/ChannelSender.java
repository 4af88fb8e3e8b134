/*
 * Sends a ByteBuffer with ChannelSendOpt and two flags, returning a boolean; also reports
 * readiness.
 */
package sg.bigo.opensdk.rtm.internal;

import java.nio.ByteBuffer;

import sg.bigo.opensdk.rtm.ChannelSendOpt;

public interface ChannelSender {
    boolean isReady();

    boolean send(ByteBuffer byteBuffer, ChannelSendOpt channelSendOpt, boolean skipTcp, boolean allowPendingConn);
}
